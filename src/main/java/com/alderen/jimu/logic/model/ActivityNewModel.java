/*
 * Hosts a three-step wizard that creates a custom model: pick a category, pick and crop a photo,
 * then enter a name. The three step fragments report to this activity through their listener
 * interfaces, and it swaps them in one container, hiding or removing the current step and showing
 * the next. A camera or gallery photo is sent to cropping under a new time-based modelId, and that
 * id later becomes the saved record's modelID and picture file name. Finishing checks the name,
 * inserts the record and hands it to the Unity activity.
 */
package com.alderen.jimu.logic.model;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.alderen.jimu.R;
import com.alderen.jimu.base.DisplayUtil;
import com.alderen.jimu.base.StringUtils;
import com.alderen.jimu.base.bmp.BitmapFile;
import com.alderen.jimu.base.dialog.DialogSelectPhoto;
import com.alderen.jimu.base.log.Log;
import com.alderen.jimu.core.db.bean.EduModelBean;
import com.alderen.jimu.core.db.dao.CustomModelDao;
import com.alderen.jimu.core.db.dao.EduModelDao;
import com.alderen.jimu.logic.BaseActivity;
import com.alderen.jimu.logic.cache.Cache;
import com.alderen.jimu.logic.unity.bluetooth.MainActivity;

import java.io.File;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ActivityNewModel extends BaseActivity implements DialogSelectPhoto.IPhotoSourceListener,
        FragmentFirstStep.IFirstStepListener, FragmentSecondStep.ISecondStepListener, FragmentThirdStep.IThirdStepListener {


    /**
     * Container that every step fragment is placed into; injected in onCreate and also the target
     * of the slide animation built in initData.
     */
    @ViewInject(R.id.activity_new_model_ll_container)
    private FrameLayout layout;

    private FragmentManager manager;
    private FragmentFirstStep firstStep;
    private FragmentSecondStep secondStep;
    private FragmentThirdStep thirdStep;
    private DialogSelectPhoto photoDialog;

    /**
     * Set each time a camera or gallery photo is sent to cropping. It names the crop folder and
     * file. The third step can only be reached after a crop result, so this is set by the time
     * createModel reads it.
     */
    private String modelId;
    /**
     * Output path returned by BitmapFile.startCrop, kept until the crop result arrives and is then
     * shown in the second step.
     */
    private String cropName;
    /**
     * Camera output file, supplied either by the dialog through onCameraSelected or by the
     * permission callback; onCameraResult crops from it.
     */
    private String photoName;

    private ObjectAnimator animToLeft;

    /**
     * True until the first window-focus callback, so the first step is added only once even though
     * focus changes repeat.
     */
    private boolean launch = true;

    /**
     * Starts the wizard with no extras, so a run always begins at the first step.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityNewModel.class);
        context.startActivity(intent);
    }

    /**
     * 窗口得到焦点时，显示第一个Fragment
     * @param hasFocus 窗口是否获得焦点
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (launch) {
            launch = false;
            // The first step is added when the window first gains focus, not in onCreate; all
            // steps share the back-stack name newModel.
            manager.beginTransaction().add(R.id.activity_new_model_ll_container, firstStep, "tag1").addToBackStack("newModel").commit();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Crop output width and height passed to each startCrop call; 1000 by 750 is a 4:3 ratio.
     */
    private int cropWidth = 1000;
    private int cropHeight = 750;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_model);
        hideInputAuto();
        // Injection must run before initData, because the animator built there targets the
        // injected layout field.
        x.view().inject(this);
        initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back tells Unity the creation was quit and brings up MainActivity; returning true marks
        // the key as consumed instead of passing it to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            MainActivity.communityWithUnity(this, "QuitCreateNewModel", "");
            startActivity(new Intent(this, MainActivity.class));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initData() {
        manager = getFragmentManager();
        firstStep = new FragmentFirstStep();
        secondStep = new FragmentSecondStep();
        thirdStep = new FragmentThirdStep();
        // Slides the container from the right screen edge to its resting position over 200 ms.
        animToLeft = ObjectAnimator.ofFloat(layout, "translationX", new float[]{DisplayUtil.getScreenWidth(), 0});
        animToLeft.setDuration(200);
    }

    @Override
    public void onSecondStepEvent() {
        // Going back removes the second step, so it is added again, with enter/exit animations
        // that also serve for pop, each time the user moves forward from the first step.
        if (!secondStep.isAdded()) {
            manager.beginTransaction()
                    .setCustomAnimations(R.animator.anima_fragment_enter, R.animator.anima_fragment_exit,
                            R.animator.anima_fragment_enter, R.animator.anima_fragment_exit)
                    .add(R.id.activity_new_model_ll_container, secondStep, "tag2").addToBackStack("newModel").commit();
        }
        // Separate transaction queued after the add; when the step is already present, only this
        // hide/show runs.
        manager.beginTransaction().hide(firstStep).show(secondStep).commit();
    }

    @Override
    public void onBackToFirstEvent() {
        // The later step is removed rather than hidden, so its view is built again on the next
        // forward move.
        manager.beginTransaction().remove(secondStep).show(firstStep).commit();
    }

    @Override
    public void onBackToSecondEvent() {
        manager.beginTransaction().remove(thirdStep).show(secondStep).commit();
    }

    @Override
    public void onThirdStepEvent() {
        if (!thirdStep.isAdded()) {
            manager.beginTransaction()
                    .setCustomAnimations(R.animator.anima_fragment_enter, R.animator.anima_fragment_exit,
                            R.animator.anima_fragment_enter, R.animator.anima_fragment_exit)
                    .add(R.id.activity_new_model_ll_container, thirdStep, "tag3").addToBackStack("newModel").commit();
        }
        manager.beginTransaction().hide(secondStep).show(thirdStep).commit();
    }

    @Override
    public void onFinishEvent() {
        // Trimming rejects a name made only of spaces; an empty result shows an error snackbar and
        // nothing is saved.
        if (StringUtils.isEmpty(thirdStep.getModelName().trim())) {
            showSnackbar(R.string.hint_enter_model_name, ERROR);
        } else {
            EduModelBean model = createModel();
            // A null model means the name already exists, so the user stays on the third step to
            // choose another name.
            if (model != null) {
                MainActivity.startUnityActivity(this, model, -2);
                finish();
            }
        }
    }

    /**
     * 插入到数据库
     */
    private EduModelBean createModel() {
        // Returns null after showing a tips dialog when the name is taken; otherwise it builds,
        // inserts and returns the record.
        EduModelBean shareBean = null;
        EduModelDao dao = new EduModelDao();
        if (dao.checkExist(thirdStep.getModelName())) {
            showTipsDialog(R.string.model_name_already_exist);
        } else {
            shareBean = new EduModelBean();
            shareBean.modelID = modelId;
            shareBean.modelName = thirdStep.getModelName();
            // The category's numeric code, 1 to 4; robotType is non-null here because the first
            // step's Next requires a choice.
            shareBean.modelKind = firstStep.robotType.getType();
            // The user's custom model folder plus modelId/modelId.jpg; for modelId 123 the path
            // ends in 123/123.jpg.
            shareBean.picPath = CustomModelDao.getCustomModelPath(Cache.getInstance().getUserId()) + modelId + File.separator + modelId + ".jpg";
            shareBean.modelType = 1;
            EduModelDao modelDao = new EduModelDao();
            modelDao.insert(shareBean);

        }
        return shareBean;
    }

    @Override
    public void onPhotoEvent() {
        // The dialog is created once and reused; if show throws, the error is printed and no
        // dialog appears.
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
        // Camera and gallery results each start a crop, whose result comes back here as
        // REQUEST_CROP. Any handler failure is logged and swallowed, so the wizard stays on the
        // current step.
        switch (requestCode) {
            case DialogSelectPhoto.REQUEST_CAMERA:
                try {
                    onCameraResult(resultCode, data);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("createModel", e.getMessage() + "on select photo");
                }
                break;
            case DialogSelectPhoto.REQUEST_DICM:
                try {
                    onDicmResult(resultCode, data);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("createModel", e.getMessage() + "on select photo");
                }
                break;
            case DialogSelectPhoto.REQUEST_CROP:
                try {
                    onCropResult(resultCode, data);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("createModel", e.getMessage() + "on select photo");
                }
                break;
            default:
                break;
        }
    }

    private void onDicmResult(int resultCode, Intent data) {
        // A cancelled pick or a result with no Uri does nothing, so modelId and cropName keep
        // their earlier values.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            if (uri == null) {
                return;
            }
            // A new id for each pick, so choosing again normally makes a new folder instead of
            // reusing the previous crop's.
            modelId = System.currentTimeMillis() + "";
            String mPath = CustomModelDao.getCustomModelPath()
                    + modelId;
            File mFile = new File(mPath);
            if (!mFile.exists()) {
                mFile.mkdirs();
            }
            // With modelId 123 the crop target is <folder>/123/123.jpg.
            String imageName = mFile.getAbsolutePath() + File.separator + modelId + ".jpg";
            cropName = BitmapFile.startCrop(this, uri, DialogSelectPhoto.REQUEST_CROP, cropWidth, cropHeight, imageName);
        }
    }

    private void onCropResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // cropName is set only when a crop is started here; with it, the second step shows the
            // picture and enables Next.
            if (cropName != null) {
                secondStep.setSelectedImage(cropName);
            }
        }
    }

    private void onCameraResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Same folder and crop setup as the gallery path, but the source is the file the
            // camera wrote to photoName.
            modelId = System.currentTimeMillis() + "";
            String mPath = CustomModelDao.getCustomModelPath()
                    + modelId;
            File mFile = new File(mPath);
            if (!mFile.exists()) {
                mFile.mkdirs();
            }
            String imageName = mFile.getAbsolutePath() + File.separator + modelId + ".jpg";
            cropName = BitmapFile.startCrop(this, Uri.fromFile(new File(photoName)), DialogSelectPhoto.REQUEST_CROP, cropWidth, cropHeight, imageName);
        } else {
            Log.e(tag, "onCameraResult cancel!");
        }
    }

    @Override
    public void onCameraSelected(String path) {
        // Records where the dialog's camera capture will write, so onCameraResult can crop it.
        photoName = path;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked. When it is granted, the camera starts and its
        // output file is stored both here and in the dialog's static field.
        if (grantResults != null && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                photoName = BitmapFile.startCamara2(this, DialogSelectPhoto.REQUEST_CAMERA);
                DialogSelectPhoto.photoName = photoName;
            } else {
                Log.i(tag, "not agree");
            }
        } else {
            Log.i(tag, "cancel");
        }
    }

}
