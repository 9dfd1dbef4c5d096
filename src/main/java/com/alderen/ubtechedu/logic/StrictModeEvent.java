/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.alderen.ubtechedu.logic;

public class StrictModeEvent {
}
