/*
 * Mutable holder of five public string fields for one locale entry, with no behaviour.
 */
package com.alderen.ubtechedu.base;

public class NSLocale {
	
	public String name;
	public String chineseName;
	public String latin;
	public String code;
	public String dial_code;

}
