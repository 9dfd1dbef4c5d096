/*
 * Checks and requests a single runtime permission through the support library compat helpers.
 */
package com.alderen.ubtechedu.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionHelper {

    public static boolean hasPermission(Context context, String permission) {
        // Any result other than PERMISSION_GRANTED counts as not granted.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String permission, int requestCode) {
        // The user's answer arrives later in the activity's onRequestPermissionsResult, tagged
        // with the same requestCode.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }
}
