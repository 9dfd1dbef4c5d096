/*
 * Categories returned by NetWorkUtil.getAPNType; NONE_NET means there is no active network.
 */
package com.alderen.ubtechedu.base.networkstate;

public enum NetworkType {
    WIFI,
    MOBILE,
    OTHER,
    NONE_NET
}
