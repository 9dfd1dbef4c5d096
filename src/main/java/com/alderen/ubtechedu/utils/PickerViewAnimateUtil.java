/*
 * Maps a popup gravity to its slide animation resource, giving the bottom slide-in or slide-out
 * animation for Gravity.BOTTOM and -1 for any other gravity.
 */
package com.alderen.ubtechedu.utils;

import android.view.Gravity;

import com.alderen.ubtechedu.R;

public class PickerViewAnimateUtil {

    private static final int INVALID = -1;

    /**
     * Get the slide animation resource for the given gravity
     */
    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        // Callers must check for -1 before using the result as an animation resource.
        int animationResource = INVALID;

        switch (gravity) {
            case Gravity.BOTTOM:
                animationResource = isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
                break;
            default:
                break;
        }
        return animationResource;
    }
}
