/*
 * Shows one image in a CropImageView, lets the user crop it and writes the crop to a per-user
 * folder. initData reads the path, crop type and model id from the launching intent and chooses
 * the output file name, folder, focus shape and output size. It then either decodes the given file
 * or starts the system camera, whose photo comes back through onActivityResult and is decoded the
 * same way. Pressing select saves the crop, and the save callback sets the result and closes the
 * screen. outPutX and outPutY are static, so the last screen to run initData sets them for every
 * instance.
 */
package com.alderen.ubtechedu.widget.photoTailorView;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.alderen.ubtechedu.R;
import com.alderen.ubtechedu.base.cache.ExternalOverFroyoUtils;
import com.alderen.ubtechedu.logic.BaseActivity;
import com.alderen.ubtechedu.logic.cache.Cache;
import com.alderen.ubtechedu.logic.cache.SharePreferenceHelper;
import com.alderen.ubtechedu.utils.LogUtils;
import com.alderen.ubtechedu.utils.UIUtils;

import java.io.File;
import java.io.IOException;

/**
 * Picked image details
 */
public class ImageDetailActivity extends BaseActivity implements CropImageView.OnBitmapSaveCompleteListener, View.OnClickListener {

    private CropImageView ivDetail;
    private ImageView tvSelect;
    private ImageView tvCancel;
    public boolean isCamera = false;
    public  String imagePath;
    public final String PICKER_INDEX = "picker_index";
    public final String PICKER_CAMERA = "picker_camera";

    public final String TAILOR_TYPE_CREATION_MODLE = "creation_modle";
    public final String TAILOR_TYPE_USER_PHOTO = "user_photo";
    public final String TAILOR_TYPE_KEY = "TAILOR_TYPE_KEY";
    private String tailorType;
    private String mModleId;
    public static  int outPutX = 400;
    public static  int outPutY = 400;
    private String  mPhotoName;
    private String userImagePath;
    public final static int IMAGE_REQUEST_CAMERA_CODE = 0x78;
    public File tempFile = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);
        initViews();
        initData();
        initListeners();
    }

    public void initViews() {
        tvCancel = (ImageView) findViewById(R.id.im_detail_cancel);
        tvSelect = (ImageView) findViewById(R.id.im_detail_select);
        ivDetail = (CropImageView)findViewById(R.id.iv_image_detail);
    }

    private void initData() {
        imagePath = getIntent().getStringExtra(PICKER_INDEX);
        tailorType = getIntent().getStringExtra(TAILOR_TYPE_KEY);

        isCamera = getIntent().getBooleanExtra(PICKER_CAMERA,false);
        mModleId = getIntent().getStringExtra("modelId");
        LogUtils.e("裁剪相片获取ModeiD="+mModleId);
        String  userId = new SharePreferenceHelper().getString("user_id","");
        mPhotoName = "header.png";
        // If no model id is passed in, the current time in milliseconds becomes the id, so the
        // crop file still gets a non-empty name.
        mModleId = TextUtils.isEmpty(mModleId)?System.currentTimeMillis()+"":mModleId;
        LogUtils.e("裁剪后modelId="+mModleId);
        // Without a stored user id, the photo folder is built from an empty user id.
        if(TextUtils.isEmpty(userId)){
            userImagePath = ExternalOverFroyoUtils.getModelDir("")+"playerdata/photo";

        }else {
            userImagePath = ExternalOverFroyoUtils.getModelDir(userId)+"playerdata/photo";
        }
        // Creation-model crops use a 733×433 rectangle focus, are stored as the model id plus .jpg
        // in a folder named after the model id, and are written at 733×433. Any other type keeps
        // header.png and a 400×400 output.
        if(TAILOR_TYPE_CREATION_MODLE.equals(tailorType)){
            // 式样 长方形
            mPhotoName = mModleId + ".jpg";
            ivDetail.setFocusStyle(CropImageView.Style.RECTANGLE);
            ivDetail.setFocusWidth(UIUtils.autoAdapterWidth(733));
            ivDetail.setFocusHeight(UIUtils.autoAdapterWidth(433));
            userImagePath = ExternalOverFroyoUtils.getModelDir(userId)+"playerdata/"+mModleId;
            outPutX = 733;
            outPutY = 433;
        }else {// 默认TAILOR_TYPE_USER_PHOTO
            outPutX = 400;
            outPutY = 400;
        }
        if(!isCamera){
            setBitmap(imagePath);
        }else {
            startCamera();
        }
    }
    /**
     * Picks an integer shrink factor from the larger side. A 4000×3000 image with a 1024×768
     * target gives 4000 / 1024 = 3. An image that fits the target on both sides gives 1.
     */
    public  int calculateInSampleSize( BitmapFactory.Options options,  int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            if (width > height) {
                inSampleSize = width / reqWidth;
            } else {
                inSampleSize = height / reqHeight;
            }
        }
        return inSampleSize;
    }

    private void setBitmap( String url ) {
        // Registers for the save callbacks before the image is shown; onDestroy removes this
        // listener.
        ivDetail.setOnBitmapSaveCompleteListener(ImageDetailActivity.this);
        Bitmap mBitmap;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first decode reads only the image size, so the sample size can be chosen before any
        // pixels are loaded.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(url, opts);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        opts.inSampleSize = calculateInSampleSize(opts,displayMetrics.widthPixels,displayMetrics.heightPixels);
        opts.inJustDecodeBounds = false;
        mBitmap = BitmapFactory.decodeFile(url,opts);
        ivDetail.setImageBitmap(mBitmap);
    }

    private void startCamera() {
        Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //调用系统相机
        //用于保存调用相机拍照后所生成的文件
        File parentDir  = new File( userImagePath);
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
        // The camera receives this file as EXTRA_OUTPUT, so it writes the full-size photo there.
        // onActivityResult then decodes the photo from tempFile.
        tempFile = new File(parentDir.getAbsoluteFile(), mPhotoName);
        if(!tempFile.exists()){
            try {
                tempFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //跳转到调用系统相机
        Uri mImageUri = Uri.fromFile(tempFile);
        //指定存储路径，这样就可以保存原图了
        intent.putExtra(MediaStore.EXTRA_OUTPUT,mImageUri);
        intent.putExtra("return-data",true);
        startActivityForResult(intent,IMAGE_REQUEST_CAMERA_CODE);
    }

    public void initListeners() {
        tvCancel.setOnClickListener(this);
        tvSelect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_detail_cancel:
                finish();
                break;
            case R.id.im_detail_select:
                // 保存图片
                ivDetail.saveBitmapToFile(new File(userImagePath),mPhotoName,outPutX,outPutY,false);
                LogUtils.e("裁剪图片-确定");
                break;
            default:
                break;
        }
    }

    @Override
    public void onBitmapSaveSuccess(File file) {
        Intent intent = new Intent();
        // Only creation-model crops return the model id and its folder; for user photos the result
        // intent carries no extras.
        if(TAILOR_TYPE_CREATION_MODLE.equals(tailorType)){
            intent.putExtra("modelId",mModleId);
            intent.putExtra("modelIdPath",userImagePath);
        }else {// 默认TAILOR_TYPE_USER_PHOTO
           Cache.getInstance().getUser();
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBitmapSaveError(File file) {
        // A failed save is only logged, and the screen stays open.
        LogUtils.e("保存图片错误="+file.getAbsolutePath());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ivDetail.removeBitmapSaveCompleteListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode== IMAGE_REQUEST_CAMERA_CODE){
            // 拍照成功则显示照片，否则返回上个页面
            if(resultCode == RESULT_OK){
                setBitmap(tempFile.getAbsolutePath());
            }else {
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
