/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.alderen.ubtechedu.lbs;

public class AMapLocation {
}
