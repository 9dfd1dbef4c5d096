/*
 * Static helpers that read the active network from ConnectivityManager: two report whether it is
 * connected and one sorts it into a NetworkType. They keep no state, so each call reflects the
 * system's current network.
 */
package com.alderen.ubtechedu.base.networkstate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

    /**
     * Returns false for a null context, a missing ConnectivityManager, no active network, or one
     * that is not connected.
     */
    public static boolean isNetworkAvailable(Context mContext) {
        if (mContext == null)
            return false;

        ConnectivityManager mgr = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mgr == null)
            return false;

        NetworkInfo networkinfo = mgr.getActiveNetworkInfo();
        if (networkinfo == null || !networkinfo.isConnected()) {
            return false;
        }
        return true;
    }

    /**
     * Gives the same answer as isNetworkAvailable in every case, only written as nested checks.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mConnectivityManager != null) {
                NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                if (mNetworkInfo != null) {
                    return mNetworkInfo.isConnected();
                }
            }
        }
        return false;
    }

    /**
     * The context must be non-null, since it is used directly; the type is read without checking
     * isConnected, so a network that is active but still connecting is classified too.
     */
    public static NetworkType getAPNType(Context context) {
        NetworkType netType;
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) {
            netType = NetworkType.NONE_NET;
        } else {
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo == null) {
                netType = NetworkType.NONE_NET;
            } else {
                int nType = networkInfo.getType();
                if (nType == -1) {
                    netType = NetworkType.NONE_NET;
                } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                    netType = NetworkType.MOBILE;
                } else if (nType == ConnectivityManager.TYPE_WIFI) {
                    netType = NetworkType.WIFI;
                } else {
                    // Any other connection type, such as ethernet or bluetooth, maps to OTHER.
                    netType = NetworkType.OTHER;
                }
            }
        }
        return netType;
    }

}
