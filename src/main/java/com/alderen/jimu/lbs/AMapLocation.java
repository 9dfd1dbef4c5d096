/*
 * Empty class that declares no fields, constructors or methods.
 */
package com.alderen.jimu.lbs;

public class AMapLocation {}
