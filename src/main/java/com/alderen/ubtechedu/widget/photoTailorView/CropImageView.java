/*
 * ImageView that saves a crop of its bitmap. saveBitmapToFile cuts the largest centered region
 * with the focusWidth:focusHeight ratio, scales it to the requested size, writes it as PNG or JPEG
 * and reports the file to the listener. The ratio setters must be called before saving, and the
 * default ratio is 1:1.
 */
package com.alderen.ubtechedu.widget.photoTailorView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片：取图片中央与裁剪框同比例的区域，缩放到指定大小后保存
 */
public class CropImageView extends ImageView {

    public enum Style {
        RECTANGLE
    }

    private Style focusStyle = Style.RECTANGLE;
    /**
     * Width and height only form a ratio; both must be non-zero because they are divisors in
     * saveBitmapToFile.
     */
    private int focusWidth = 1;
    private int focusHeight = 1;
    private OnBitmapSaveCompleteListener listener;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFocusStyle(Style style) {
        focusStyle = style;
    }

    public void setFocusWidth(int width) {
        focusWidth = width;
    }

    public void setFocusHeight(int height) {
        focusHeight = height;
    }

    public void setOnBitmapSaveCompleteListener(OnBitmapSaveCompleteListener listener) {
        this.listener = listener;
    }

    public void removeBitmapSaveCompleteListener() {
        listener = null;
    }

    public void saveBitmapToFile(File folder, String fileName, int expectWidth, int expectHeight, boolean isSaveRectangle) {
        File file = new File(folder, fileName);
        // A drawable that is not a bitmap cannot be cropped, so the error callback gets the
        // intended file.
        if (!(getDrawable() instanceof BitmapDrawable)) {
            if (listener != null) listener.onBitmapSaveError(file);
            return;
        }
        Bitmap src = ((BitmapDrawable) getDrawable()).getBitmap();
        int w = src.getWidth(), h = src.getHeight();
        // Compares the ratios by cross-multiplying to avoid fractions. A 400×300 image with ratio
        // 1:1 is wider, so w = 300 and the crop starts at x = 50, y = 0. With ratio 16:9 the image
        // is taller, so h = 400×9/16 = 225 and y = 37.
        if (w * focusHeight > h * focusWidth) {
            w = h * focusWidth / focusHeight;
        } else {
            h = w * focusHeight / focusWidth;
        }
        Bitmap crop = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
        // Scaling ignores the crop's ratio, so an expected size with a different ratio distorts
        // the image.
        Bitmap out = Bitmap.createScaledBitmap(crop, expectWidth, expectHeight, true);
        folder.mkdirs();
        try (FileOutputStream os = new FileOutputStream(file)) {
            // The format follows the file name's extension; quality 90 affects only JPEG.
            out.compress(fileName.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, os);
            if (listener != null) listener.onBitmapSaveSuccess(file);
        } catch (IOException e) {
            if (listener != null) listener.onBitmapSaveError(file);
        }
    }

    public interface OnBitmapSaveCompleteListener {
        void onBitmapSaveSuccess(File file);

        void onBitmapSaveError(File file);
    }
}
