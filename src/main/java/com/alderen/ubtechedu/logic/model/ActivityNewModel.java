/*
 * Runs a three-step wizard for creating a custom model. The three step fragments are built once in
 * initData, and the first is added on the first window focus. Step callbacks then add, hide, show
 * or remove them in one container. A chosen photo's path arrives through activity results and goes
 * to the second step. Finishing the third step checks the name and writes the model into the
 * per-user object stored in shared preferences. It then saves it locally, records it as pending
 * upload when offline or when the server fails, or creates it on the server and uploads its logo,
 * before handing off to goToUnityActivity.
 */
package com.alderen.ubtechedu.logic.model;

import android.animation.ObjectAnimator;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.alderen.ubtechedu.MyApplication;
import com.alderen.ubtechedu.R;
import com.alderen.ubtechedu.base.DisplayUtil;
import com.alderen.ubtechedu.base.StringUtils;
import com.alderen.ubtechedu.base.bmp.BitmapFile;
import com.alderen.ubtechedu.base.dialog.DialogSelectPhoto;
import com.alderen.ubtechedu.core.db.dao.CustomModelDao;
import com.alderen.ubtechedu.core.webapi.ICallback;
import com.alderen.ubtechedu.core.webapi.bean.ModelBean;
import com.alderen.ubtechedu.core.webapi.bean.ResponseBean;
import com.alderen.ubtechedu.http.Api;
import com.alderen.ubtechedu.http.ParameterMap;
import com.alderen.ubtechedu.logic.BaseActivity;
import com.alderen.ubtechedu.logic.cache.Cache;
import com.alderen.ubtechedu.logic.cache.SharePreferenceHelper;
import com.alderen.ubtechedu.logic.login.userSystem.Bean.ModelInfoBean;
import com.alderen.ubtechedu.logic.unity.bluetooth.MainActivity;
import com.alderen.ubtechedu.services.SyncOperateDao;
import com.alderen.ubtechedu.services.UserModelService;
import com.alderen.ubtechedu.utils.LogUtils;
import com.alderen.ubtechedu.utils.SystemUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ActivityNewModel extends BaseActivity implements DialogSelectPhoto.IPhotoSourceListener,
        FragmentFirstStep.IFirstStepListener, FragmentSecondStep.ISecondStepListener, FragmentThirdStep.IThirdStepListener {
    /**
     * Used in place of the user id when none is stored, so guest models are kept under this key;
     * createModelForWeb later compares userId against this same reference to pick the local-only
     * path.
     */
    private final String LOCAL_USER_KEY = "localUser";
    /**
     * Output size in pixels passed to every crop request, a 4:3 ratio.
     */
    private final int cropWidth = 1000, cropHeight = 750;
    private FragmentManager manager;
    private FragmentFirstStep firstStep;
    private FragmentSecondStep secondStep;
    private FragmentThirdStep thirdStep;
    @ViewInject(R.id.activity_new_model_ll_container)
    private FrameLayout layout;
    private ObjectAnimator animToLeft;
    /**
     * Stays true until the first window focus change, so the first step fragment is added once
     * rather than on every later focus gain.
     */
    private boolean launch = true;
    private DialogSelectPhoto photoDialog;
    /**
     * Path of the camera capture, set by onCameraSelected or after a granted permission request;
     * onCameraResult crops the file at this path.
     */
    private String photoName;
    /**
     * Identifies the model being created: it names the model's folder and image file and keys its
     * entry in the stored model map. It is set either from a result intent or from the current
     * time in milliseconds.
     */
    private String modelId;
    private ModelInfoBean mModelInfoBean;
    /**
     * Full path of the logo image, for example <folder>/<modelId>/<modelId>.jpg; it becomes the
     * model's logo, the upload source and the picPath extra.
     */
    private String cropName;
    private SharePreferenceHelper mSharePreferenceHelper;
    private SyncOperateDao mSyncOperateDao;

    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityNewModel.class);
        context.startActivity(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (launch) {
            launch = false;
            manager.beginTransaction().add(R.id.activity_new_model_ll_container, firstStep, "tag1")
                    .addToBackStack("newModel").commit();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_model);
        hideInputAuto();
        mSyncOperateDao = new SyncOperateDao();
        // Injection must run before initData, because initData builds the slide animation on the
        // injected layout.
        x.view().inject(this);
        initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        LogUtils.e("Key:" + keyCode);
        // The back key is always consumed: Unity is told creation was quit and MainActivity is
        // started, instead of popping the fragment back stack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MainActivity.communityWithUnity(this, "QuitCreateNewModel", "");
            startActivity(new Intent(this, MainActivity.class));
            ret = true;
        } else
            ret = super.onKeyDown(keyCode, event);

        return ret;
    }

    private void initData() {
        manager = getFragmentManager();
        firstStep = new FragmentFirstStep();
        secondStep = new FragmentSecondStep();
        thirdStep = new FragmentThirdStep();
        // Slides the container from one screen width to the right back to its resting position in
        // 200 ms.
        animToLeft = ObjectAnimator.ofFloat(layout, "translationX", new float[]{DisplayUtil.getScreenWidth(), 0});
        animToLeft.setDuration(200);
    }

    @Override
    public void onSecondStepEvent() {
        // The second step is added once, with slide animations; later calls only switch visibility
        // in a separate transaction.
        if (!secondStep.isAdded()) {
            manager.beginTransaction().setCustomAnimations(R.animator.anima_fragment_enter, R.animator.anima_fragment_exit,
                    R.animator.anima_fragment_enter, R.animator.anima_fragment_exit)
                    .add(R.id.activity_new_model_ll_container, secondStep, "tag2").addToBackStack("newModel").commit();
        }
        manager.beginTransaction().hide(firstStep).show(secondStep).commit();
    }

    @Override
    public void onBackToFirstEvent() {
        // Removing rather than hiding takes the second step out of the manager, so the next
        // onSecondStepEvent adds it again.
        manager.beginTransaction().remove(secondStep).show(firstStep).commit();
    }

    @Override
    public void onBackToSecondEvent() {
        manager.beginTransaction().remove(thirdStep).show(secondStep).commit();
    }

    @Override
    public void onThirdStepEvent() {
        if (!thirdStep.isAdded()) {
            manager.beginTransaction().setCustomAnimations(R.animator.anima_fragment_enter, R.animator.anima_fragment_exit,
                    R.animator.anima_fragment_enter, R.animator.anima_fragment_exit)
                    .add(R.id.activity_new_model_ll_container, thirdStep, "tag3").addToBackStack("newModel").commit();
        }
        manager.beginTransaction().hide(secondStep).show(thirdStep).commit();
    }

    @Override
    public void onFinishEvent() {
        // Trimming means a name made only of spaces is rejected; getModelName must not return null
        // here.
        if (StringUtils.isEmpty(thirdStep.getModelName().trim())) {
            showSnackbar(R.string.hint_enter_model_name, ERROR);
        } else {
            createModelForWeb();
        }
    }

    @Override
    public void onPhotoEvent() {
        // The dialog is built once and reused; any exception from show is only printed.
        if (photoDialog == null) {
            photoDialog = DialogSelectPhoto.getInstance(true, false);
        }
        try {
            photoDialog.show(getFragmentManager(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whenever data is present, modelId is overwritten from the intent, even for cancelled
        // results or other request codes. The image path is only built for a camera or gallery
        // request with RESULT_OK, and the folder is created if missing. For example, a folder of
        // /x/123 and an id of 123 give /x/123/123.jpg.
        if (data != null) {
            modelId = data.getStringExtra("modelId");
            String modelIdPath = data.getStringExtra("modelIdPath");
            LogUtils.e("modelId=" + modelId);
            LogUtils.e("modelIdPath=" + modelIdPath);
            if (resultCode == RESULT_OK && (requestCode == DialogSelectPhoto.REQUEST_CAMERA || requestCode == DialogSelectPhoto.REQUEST_DICM)) {
                File dir = new File(modelIdPath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                cropName = modelIdPath + File.separator + modelId + ".jpg";
                secondStep.setSelectedImage(cropName);
            }
        }
    }

    /**
     * For a gallery pick, creates a folder named by the current milliseconds under the custom
     * model path and starts a crop into <folder>/<id>.jpg; cropName keeps whatever startCrop
     * returns.
     */
    private void onDicmResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            Uri uri = data.getData();
            if (uri != null) {
                //创建模型文件夹并获取裁剪图片存放路径
                modelId=System.currentTimeMillis()+"";
                String files=CustomModelDao.getCustomModelPath()+modelId;
                File dir=new File(files);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String imgName = dir.getAbsolutePath()+ File.separator + modelId + ".jpg";
                Log.e("Test","imgName="+imgName);
                cropName = BitmapFile.startCrop(this, uri, DialogSelectPhoto.REQUEST_CROP, cropWidth, cropHeight,imgName);
                Log.e("Test","cropName="+cropName);
            }
        }
    }

    /**
     * After cropping, shows cropName in the second step only if a crop path was recorded.
     */
    private void onCropResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (cropName != null)
                secondStep.setSelectedImage(cropName);
        }
    }

    /**
     * Uses the same folder and naming as the gallery path, but the crop source is the file at
     * photoName, so that path must already be set.
     */
    private void onCameraResult(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            //创建模型文件夹并获取裁剪图片存放路径
            modelId=System.currentTimeMillis()+"";
            String files=CustomModelDao.getCustomModelPath()+modelId;
            File dir=new File(files);
            if(!dir.exists()){
                dir.mkdirs();
            }
            String imgName = dir.getAbsolutePath()+File.separator + modelId + ".jpg";
            cropName = BitmapFile.startCrop(ActivityNewModel.this, Uri.fromFile(new File(photoName)), DialogSelectPhoto.REQUEST_CROP, cropWidth, cropHeight, imgName);
        } else {
            com.alderen.ubtechedu.base.log.Log.e(tag, "onCameraResult cancel!");
        }
    }

    @Override
    public void onCameraSelected(String path) {
        photoName = path;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. If it is granted, the camera starts and its
        // photo path is kept both here and in the dialog's static field; empty results are logged
        // as a cancel.
        if (grantResults != null && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                photoName = BitmapFile.startCamara2(this, DialogSelectPhoto.REQUEST_CAMERA);
                DialogSelectPhoto.photoName = photoName;
            } else {
                com.alderen.ubtechedu.base.log.Log.i(tag, "not agree");
            }
        } else {
            com.alderen.ubtechedu.base.log.Log.i(tag, "cancel");
        }
    }

    private void createModelForWeb() {
        //把数据保存在本地，sharepref
        mSharePreferenceHelper=new SharePreferenceHelper();
        // An empty stored user id means nobody is signed in, so the guest key is used.
        String userId=mSharePreferenceHelper.getString("user_id","");
        if(TextUtils.isEmpty(userId)){
            userId=LOCAL_USER_KEY;
        }
      // The entered name is compared exactly and untrimmed with the stored name list, so "Car "
      // and "Car" count as different names.
      List<String> modelNameArray=  mSharePreferenceHelper.getModelNameArray();
        if(modelNameArray!=null&&modelNameArray.contains(thirdStep.getModelName())){
            showSnackbar(R.string.model_name_already_exist,ERROR);
            return;
        }
        // Loads the per-user model container, or starts a new one if nothing is saved under this
        // key.
        mModelInfoBean= (ModelInfoBean) SharePreferenceHelper.readObject(ActivityNewModel.this,userId);
        if(mModelInfoBean==null){
            mModelInfoBean=new ModelInfoBean();
        }
        //对本地的模型进行解析
        Map<String, ModelInfoBean.ModelBean> modelBeanArray=mModelInfoBean.getModelBeanArray();

        // The entry is keyed by modelId, with type 1, an empty path list and the kind chosen in
        // step one. It is saved before any network work, so it exists locally whatever happens
        // next.
        ModelInfoBean.ModelBean modelBean=new ModelInfoBean.ModelBean();
        modelBean.setModelLoadID(modelId);
        modelBean.setModelLogo(cropName);
        modelBean.setModelName(thirdStep.getModelName());
        modelBean.setModelKind(firstStep.robotType.getType());
        modelBean.setModelType(1);
        List<ModelInfoBean.ModelBean.FilePathBean> modelPathArray=new ArrayList<>();
        modelBean.setModelPathArray(modelPathArray);
        modelBeanArray.put(modelId, modelBean);
        mSharePreferenceHelper.saveObject(ActivityNewModel.this,userId,mModelInfoBean);
        //保存本地保存成功
        //调用接口，获取上传服务器的modelID
        Bitmap bmp = BitmapFile.bmpFromFile(cropName, Bitmap.Config.RGB_565, 2);
        UploadModelFile file = new UploadModelFile();
        file.fileName = modelId + ".jpg";
        file.fileType = "1";
        file.orderNum = "0";
        file.fileString = BitmapFile.bitmaptoString(bmp, 50, Bitmap.CompressFormat.JPEG);
        List<UploadModelFile> logoFile = new ArrayList<>();
        logoFile.add(file);
        // This reference comparison is true only when the guest key was substituted above, so a
        // guest model is saved by name and opened with no network call.
        if(userId==LOCAL_USER_KEY){
           mSyncOperateDao.saveLocalModelName(modelId,thirdStep.getModelName());
            goToUnityActivity();
        }else {
            // When offline, the model is recorded as pending and marked uploaded with its local id
            // as model id. Its name is added to the name list, and Unity opens at once.
            if(!SystemUtil.isNetworkConnected()){
                LogUtils.e("无网络开始保存模型");
                SyncOperateDao syncOperateDao=new SyncOperateDao();
                syncOperateDao.saveUploadFrustratedModel(modelId,thirdStep.getModelName());
                Map<String, ModelInfoBean.ModelBean> modelBeans=mModelInfoBean.getModelBeanArray();
                ModelInfoBean.ModelBean model=modelBeans.get(modelId);
                if(model!=null){
                    model.setUpload(true);
                    model.setModelID(modelId);
                    modelBeanArray.put(modelId,model);
                    mModelInfoBean.setModelBeanArray(modelBeanArray);
                    mSharePreferenceHelper.saveObject(MyApplication.getApplication(),userId,mModelInfoBean);
                    mSharePreferenceHelper.saveModelName(model.getModelName());
                }
                goToUnityActivity();
                return;
            }
            showWaitDialog();
            UserModelService service=new UserModelService();
            final String finalUserId = userId;
            // modelId is also passed as a long, so Long.parseLong throws NumberFormatException if
            // it is not numeric, for example when it is null.
            service.createCustomModel(thirdStep.getModelName(), "model描述参数", userId, modelId, firstStep.robotType.getType()+"", Long.parseLong(modelId), logoFile, new ICallback() {
                @Override
                public void onCancelled(Exception cancelledException) {

                }


                @Override
                public void onError(Throwable throwable, boolean flag) {
                    // A server failure follows the same bookkeeping as the offline branch and then
                    // opens Unity.
                    LogUtils.e("模型创建失败");
                    SyncOperateDao syncOperateDao=new SyncOperateDao();
                    syncOperateDao.saveUploadFrustratedModel(modelId,thirdStep.getModelName());
                    Map<String, ModelInfoBean.ModelBean> modelBeans=mModelInfoBean.getModelBeanArray();
                    ModelInfoBean.ModelBean model=modelBeans.get(modelId);
                    if(model!=null){
                        model.setUpload(true);
                        model.setModelID(modelId);
                        modelBeans.put(modelId,model);
                        mModelInfoBean.setModelBeanArray(modelBeans);
                        mSharePreferenceHelper.saveObject(MyApplication.getApplication(),finalUserId,mModelInfoBean);
                        mSharePreferenceHelper.saveModelName(model.getModelName());

                    }
                    goToUnityActivity();


                }

                @Override
                public void onFinished() {
                    // Pairs with showWaitDialog above, whatever the outcome.
                    hideWaitDialog();
                }

                @Override
                public void onSuccess(ResponseBean<?> rb) {
                    Log.e("Test","请求创建模型成功");
                    // On success, the entry stays keyed by the local modelId but gets the server's
                    // id as its model id, and then the logo upload starts. That upload opens Unity
                    // itself. If the entry is missing, nothing navigates.
                    if (rb.isStatus()) {
                        ModelBean returnDataBean=(ModelBean)rb.getModels();
                        Map<String, ModelInfoBean.ModelBean> modelBeans=mModelInfoBean.getModelBeanArray();
                        ModelInfoBean.ModelBean model=modelBeans.get(modelId);
                        if(model!=null){
                            model.setUpload(true);
                            model.setModelID(returnDataBean.modelId+"");
                            modelBeans.put(modelId,model);
                            mModelInfoBean.setModelBeanArray(modelBeans);
                            mSharePreferenceHelper.saveObject(MyApplication.getApplication(),finalUserId,mModelInfoBean);
                            uploadModelImage(finalUserId,file.fileString,returnDataBean.modelId+"");
                            mSharePreferenceHelper.saveModelName(model.getModelName());
                        }

                    } else {// 服务器未创建模型，按创建失败记录待上传并回到Unity
                        // Passes a null throwable; onError never reads it.
                        onError(null, false);
                    }

                }
            });
        }

    }

    private void goToUnityActivity() {
        //界面跳转
        Intent goToUnityActivityIntent = new Intent(this, MainActivity.class);
        // modelType 1 matches the type saved on the entry; finish() closes the wizard, so going
        // back from MainActivity does not return here.
        goToUnityActivityIntent.putExtra("modelID", modelId);
        goToUnityActivityIntent.putExtra("modelName", thirdStep.getModelName());
        goToUnityActivityIntent.putExtra("picPath", cropName);
        goToUnityActivityIntent.putExtra("modelType", 1);
        goToUnityActivityIntent.putExtra("code", -2);
        startActivity(goToUnityActivityIntent);
        finish();
    }

    /**
     * Sends the encoded logo under the server's model id, while the file path playerdata/<modelId>
     * and name <modelId>.jpg use the local id. It needs a cached user for accountName. The request
     * runs on the io scheduler and its callbacks run on the main thread.
     */
    public void  uploadModelImage(String userId,final String fileContent,final String networkModelId){
        LogUtils.e("开始上传图片");
        ParameterMap parameterMap=new ParameterMap();
        parameterMap.put("userId",userId);
        parameterMap.put("accountName",Cache.getInstance().getUser().userName);
        parameterMap.put("opType","add");
        parameterMap.put("sequenceNo","目前没用到该字段");
        parameterMap.put("modelId",networkModelId);
        parameterMap.put("modelType",1);
        parameterMap.put("filePath","playerdata/"+modelId);
        parameterMap.put("fileName",modelId+".jpg");
        parameterMap.put("fileContent",fileContent);

        Api.getInstance().service.uploadFile(parameterMap)
                .subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ResponseBody>() {
            @Override
            public void call(ResponseBody responseBody) {
                // Navigation happens first; reading the body is only for logging, and a read
                // failure is just printed.
                goToUnityActivity();
                try {
                    LogUtils.e(responseBody.string()+"上传图片成功");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LogUtils.e("文件上传失败，本地记录开始");
                SharePreferenceHelper sharePreferenceHelper=new SharePreferenceHelper();
                // On failure, stores the server id, file name, path and encoded content through
                // saveUploadFailed before still opening Unity.
                sharePreferenceHelper.saveUploadFailed(networkModelId,modelId+".jpg","playerdata/"+modelId,fileContent);
                goToUnityActivity();
            }
        });
    }
}
