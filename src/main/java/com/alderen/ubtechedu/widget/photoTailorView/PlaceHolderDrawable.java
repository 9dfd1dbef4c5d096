package com.alderen.ubtechedu.widget.photoTailorView;

import android.graphics.drawable.ColorDrawable;

/**
 * 图片未载入前的占位
 */
public class PlaceHolderDrawable extends ColorDrawable {
}
