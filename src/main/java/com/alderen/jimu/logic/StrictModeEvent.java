/*
 * Empty class with no members; its instances carry no data.
 */
package com.alderen.jimu.logic;

public class StrictModeEvent {}
