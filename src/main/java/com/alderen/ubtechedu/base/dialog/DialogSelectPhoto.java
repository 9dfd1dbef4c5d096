/*
 * Bottom-sheet menu that lets the user pick a photo source: camera, album or, when enabled, video
 * capture. Creation options travel through the fragment arguments written by getInstance and read
 * in onCreate. On each click it first derives a tailor type, and for MainActivity a model id, from
 * the host activity's class. It then checks the needed runtime permission and launches the
 * matching screen through the host, so results arrive in the host's onActivityResult under the
 * request codes below. Every click ends by dismissing the dialog.
 */
package com.alderen.ubtechedu.base.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alderen.ubtechedu.R;
import com.alderen.ubtechedu.base.bmp.ImageBean;
import com.alderen.ubtechedu.logic.login.userSystem.view.EditorUserInfoActivity;
import com.alderen.ubtechedu.logic.model.ActivityNewModel;
import com.alderen.ubtechedu.logic.unity.bluetooth.MainActivity;
import com.alderen.ubtechedu.utils.LogUtils;
import com.alderen.ubtechedu.widget.photoTailorView.ImageDetailActivity;
import com.alderen.ubtechedu.widget.photoTailorView.PhotoPickActivity;

import java.util.ArrayList;

/**
 * 弹出一个菜单，选择照片来源拍照/相片
 *
 */
public class DialogSelectPhoto extends DialogFragment implements View.OnClickListener {

    /**
     * Intent extra key, sent with value true when the camera option launches ImageDetailActivity.
     */
    public final String PICKER_CAMERA = "picker_camera";//进入相机标识

    public static String photoName;

    /**
     * Stored in tailorType and sent under TAILOR_TYPE_KEY; used for both ActivityNewModel and
     * MainActivity hosts.
     */
    public final String TAILOR_TYPE_CREATION_MODLE = "creation_modle";//创造模块

    public final String TAILOR_TYPE_USER_PHOTO = "user_photo";//个人头像

    public final String TAILOR_TYPE_KEY = "TAILOR_TYPE_KEY";

    /**
     * Passed as MediaStore.EXTRA_DURATION_LIMIT, which is measured in seconds, so recording stops
     * at 30.
     */
    private final int VIDEO_TIME = 30; //秒
    private final int VIDEO_QUALITY = 2; //视频质量 0 或 1 品质低，适合彩信发送  2 高品质

    private ArrayList<ImageBean> selectedImages;

    private TextView camera;//相机
    private TextView dicm;//相册
    private TextView cancel;//取消
    private TextView video; //录视频

    private IPhotoSourceListener listener;

    /**
     * Set from the host activity class on each click; for any other host it keeps its earlier
     * value, null on the first click.
     */
    private String tailorType;

    /**
     * Only assigned when the host is MainActivity; otherwise null goes out under "modelId" unless
     * an earlier click set it.
     */
    private String mModelId;

    public static final int OPEN_PHOTO_LIST=0;

    /**
     * Request codes 100 to 104 are distinct so the host's onActivityResult can tell which launch a
     * result belongs to; launches go through getActivity(), so these results reach the host, not
     * this fragment.
     */
    public static final int IMAGE_REQUEST_CODE=100;

    public static final int REQUEST_CAMERA=101;

    public static final int REQUEST_DICM=102;

    public static final int REQUEST_CROP=103;

    public static final int REQUEST_VIDEO=104;

    private boolean single = true; //是否单选

    private boolean needVideo = false; //进入视频界面

    public void setSelectedImage(ArrayList<ImageBean> imgs){
        // A null list is replaced with an empty one, so this setter never leaves the field null.
        this.selectedImages = imgs == null ? new ArrayList<ImageBean>() : imgs;
    }

    /**
     * The "SINGLE" and "video" keys must match those read in onCreate; isVisible decides whether
     * the video row is shown.
     */
    public static DialogSelectPhoto getInstance(boolean single, boolean isVisible) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("SINGLE", single);
        bundle.putBoolean("video", isVisible);
        DialogSelectPhoto dsp = new DialogSelectPhoto();
        dsp.setArguments(bundle);
        return dsp;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments, as with a plain constructor, the defaults single=true and
        // needVideo=false stay in force.
        if(bundle != null){
            single = bundle.getBoolean("SINGLE", true);
            needVideo = bundle.getBoolean("video", false);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host is only kept as listener if it implements IPhotoSourceListener; otherwise
        // listener stays null.
        if(activity instanceof IPhotoSourceListener){
            listener = (IPhotoSourceListener) activity;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //从底部向上弹出
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;//wrap_content
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;//或者WindowManager.LayoutParams.FILL_PARENT
        layoutParams.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(layoutParams);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 0x000000 has an alpha byte of 0, so the window background is fully transparent.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x000000));//透明背景
        // Must run before the dialog gets its content view, which the framework sets from the view
        // returned here.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
        View view = inflater.inflate(R.layout.dialog_select_photo,container);
        camera = (TextView) view.findViewById(R.id.dialog_select_photo_tv_camera);
        dicm = (TextView) view.findViewById(R.id.dialog_select_photo_tv_dicm);
        cancel = (TextView) view.findViewById(R.id.dialog_select_photo_tv_cancle);
        video = (TextView) view.findViewById(R.id.dialog_select_photo_tv_video);

        camera.setOnClickListener(this);
        dicm.setOnClickListener(this);
        cancel.setOnClickListener(this);

        // The video row only gets a click listener when visible, so a hidden row cannot start a
        // capture.
        if(needVideo){
            video.setVisibility(View.VISIBLE);
            video.setOnClickListener(this);
        } else {
            video.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        Activity activity = getActivity();

        // Tailor type is recomputed on every click from the host's class; hosts of other classes
        // leave it unchanged.
        if(activity instanceof ActivityNewModel){
            tailorType = TAILOR_TYPE_CREATION_MODLE;
        } else if(activity instanceof EditorUserInfoActivity){
            tailorType = TAILOR_TYPE_USER_PHOTO;
        } else if(activity instanceof MainActivity){
            tailorType = TAILOR_TYPE_CREATION_MODLE;
             mModelId = ((MainActivity)activity).getModelId();
            LogUtils.e("MainActivityMainActivityMainActivity="+mModelId);
        }

        LogUtils.e("tailorType="+tailorType);

        if (id == R.id.dialog_select_photo_tv_camera) {/*点击相机，进入拍照界面*/
            // Camera needs the CAMERA runtime permission; without it a question dialog is shown
            // instead of launching.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {

                LogUtils.e("可以打开相机");
                Intent  intent = new Intent();

                intent.putExtra(PICKER_CAMERA,true);
                intent.putExtra(TAILOR_TYPE_KEY, tailorType);
                intent.putExtra("modelId", mModelId);
                intent.setClass(getActivity(), ImageDetailActivity.class);
                // Started from the activity, not the fragment, so the REQUEST_CAMERA result goes
                // to the host's onActivityResult.
                getActivity().startActivityForResult(intent, REQUEST_CAMERA);
            } else {

                String cancel = activity.getString(R.string.cancel);
                String ok = activity.getString(R.string.activity_user_setting_tv_title);
                /**
                 * 原因跳转
                 */
                SimpleQuestionDialog simpleQuestionDialog = SimpleQuestionDialog.newInstance(activity.getResources().getString(R.string.Unable_to_open_the_camera),ok,cancel,activity.getResources().getString(R.string.Unable_to_open_the_camera_hint), 2);
                simpleQuestionDialog.show(activity.getFragmentManager(), "EditNameDialog");
                simpleQuestionDialog.setListener(new IDialogListener() {
                    @Override
                    public void onOk() {

                        // Confirming opens the general system Settings screen, where the user can
                        // grant the permission by hand.
                        Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onCancle() {

                    }
                });

            }
        }else if (id == R.id.dialog_select_photo_tv_dicm) {
        /*单选时，如果点击相册，则直接跳转到相册选择界面*/
            if (single) {
                // Album access is gated on WRITE_EXTERNAL_STORAGE; when denied, the same kind of
                // explanation dialog appears with album texts.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {

                    Intent intent = new Intent(getActivity(), PhotoPickActivity.class);
                    intent.putExtra(TAILOR_TYPE_KEY, tailorType);
                    intent.putExtra("modelId", mModelId);
                    getActivity().startActivityForResult(intent, REQUEST_DICM);
                } else {

                    String cancel = activity.getString(R.string.cancel);
                    String ok = activity.getString(R.string.activity_user_setting_tv_title);
                    /**
                     * 原因跳转
                     */
                    SimpleQuestionDialog simpleQuestionDialog = SimpleQuestionDialog.newInstance(activity.getResources().getString(R.string.Unable_to_open_the_photo),ok, cancel, activity.getResources().getString(R.string.Unable_to_open_the_photo_hint), 2);
                    simpleQuestionDialog.show(activity.getFragmentManager(), "EditNameDialog");
                    simpleQuestionDialog.setListener(new IDialogListener() {
                        @Override
                        public void onOk() {

                            Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                            activity.startActivity(intent);
                        }

                        @Override
                        public void onCancle() {

                        }
                    });

                }
            }
        } else if (id == R.id.dialog_select_photo_tv_video) {/*录视频，系统相机录制需相机权限*/
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                // Uses the system video recorder with the 30-second cap; the REQUEST_VIDEO result
                // goes to the host.
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, VIDEO_TIME);
                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, VIDEO_QUALITY);
                activity.startActivityForResult(intent, REQUEST_VIDEO);
            }
        }

        // Reached on every path, including the cancel row, so the menu closes after any choice.
        this.dismiss();
    }

    /**
     * Callback a host activity can implement to be stored as listener in onAttach.
     */
    public interface IPhotoSourceListener{
        void onCameraSelected(String photoPath);
    }
}
