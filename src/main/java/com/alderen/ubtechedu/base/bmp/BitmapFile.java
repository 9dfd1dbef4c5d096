/*
 * Image helpers: decode a bitmap from a file, turn a bitmap into Base64 text, and launch the
 * system crop and camera screens. Both launchers return the output file path at once, but the
 * image only exists after the result comes back to the activity's onActivityResult with the given
 * request code.
 */
package com.alderen.ubtechedu.base.bmp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class BitmapFile {

    public static Bitmap bmpFromFile(String path, Bitmap.Config config, int sample) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config;
        // inSampleSize divides each side by this factor, e.g. 2 turns a 4000x3000 image into
        // 2000x1500; decodeFile returns null when the file cannot be decoded.
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static String bitmaptoString(Bitmap bitmap, int quality, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, quality, out);
        // The DEFAULT flag inserts line breaks into the Base64 output.
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * 打开系统裁剪，结果写入 out
     *
     * @return 裁剪图片路径
     */
    public static String startCrop(Activity activity, Uri uri, int requestCode, int width, int height, String out) {
        File file = new File(out);
        // The parent folder is created first so the crop screen has somewhere to write its output
        // file.
        file.getParentFile().mkdirs();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // Aspect and output size both use width and height, so the crop comes back at exactly
        // width by height pixels.
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        // false asks the crop screen to write the image to EXTRA_OUTPUT instead of returning the
        // bitmap inside the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, requestCode);
        return out;
    }

    /**
     * 打开相机拍照
     *
     * @return 照片保存路径
     */
    public static String startCamara2(Activity activity, int requestCode) {
        // The timestamp name keeps successive photos apart in the app's external cache folder.
        File file = new File(activity.getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, requestCode);
        return file.getAbsolutePath();
    }
}
