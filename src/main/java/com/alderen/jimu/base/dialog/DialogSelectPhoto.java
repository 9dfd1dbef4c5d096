/*
 * Shows a full-width, bottom-anchored dialog for choosing a photo source: camera, gallery, cancel,
 * and an optional video entry. The two options travel in the argument Bundle built by getInstance
 * and are read back in onCreate, so they come back when the system recreates the fragment.
 * onAttach makes the hosting activity the listener when it implements IPhotoSourceListener.
 * onCreateView inflates and wires the views, onStart sizes the window, and onClick launches the
 * chosen source through BitmapFile with one of the request-code constants before closing the
 * dialog.
 */
package com.alderen.jimu.base.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alderen.jimu.R;
import com.alderen.jimu.base.bmp.BitmapFile;
import com.alderen.jimu.base.bmp.ImageBean;

import java.util.ArrayList;

public class DialogSelectPhoto extends DialogFragment implements View.OnClickListener{
    /**
     * Static, so every instance shares it and the path from the last camera launch can still be
     * read after this dialog is gone.
     */
    public static String photoName;
    /**
     * Each launch uses its own request code so the result handler can tell which flow produced a
     * result.
     */
    public static final int REQUEST_CAMERA = 101;
    public static final int REQUEST_DICM = 102;
    public static final int REQUEST_CROP = 103;
    public static final int REQUEST_VIDEO =104;

    private final int VIDEO_TIME = 30;           //录制视频时长30+
    private final int VIDEO_QUALITY = 2;//录制视频清晰度

    private IPhotoSourceListener listener;

    private TextView camera;
    private TextView dicm;
    private TextView cancel;
    private TextView video;

    /**
     * These defaults apply when no argument Bundle is set, for example after a plain constructor
     * call.
     */
    private boolean single = true;
    private boolean needVideo = false;

    private ArrayList<ImageBean> selectedImages;

    /**
     * A null list is replaced by a new empty list, so the field is non-null after this call; a
     * non-null list is kept by reference, not copied.
     */
    public void setSelectedImage(ArrayList<ImageBean> imgs) {
        this.selectedImages = imgs == null ? new ArrayList<ImageBean>() : imgs;
    }

    /**
     * The visiable flag is stored under the key "video"; the keys written here must match the ones
     * read in onCreate.
     */
    public static DialogSelectPhoto getInstance(boolean single, boolean visiable) {
        Bundle b = new Bundle();
        b.putBoolean("SINGLE", single);
        b.putBoolean("video", visiable);
        DialogSelectPhoto dsp = new DialogSelectPhoto();
        dsp.setArguments(b);
        return dsp;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            // The fallbacks passed here equal the field defaults, so a Bundle missing a key
            // behaves like the no-argument case.
            single = b.getBoolean("SINGLE",true);
            needVideo = b.getBoolean("video",false);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity that does not implement the interface leaves listener null, which is why
        // onClick checks it before the callback.
        if (activity instanceof IPhotoSourceListener) {
            this.listener = (IPhotoSourceListener) activity;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs after super.onStart(), once the dialog exists, so the width, height and
        // gravity set here replace the window's defaults.
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(layoutParams);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The transparent window background lets the layout's own background show; the title
        // feature must be requested before the content view is set, which DialogFragment does
        // after this method returns.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_select_photo, container);
        camera = (TextView) view.findViewById(R.id.dialog_select_photo_tv_camera);
        dicm = (TextView) view.findViewById(R.id.dialog_select_photo_tv_dicm);
        cancel = (TextView) view.findViewById(R.id.dialog_select_photo_tv_cancle);
        video = (TextView) view.findViewById(R.id.dialog_select_photo_tv_video);
        camera.setOnClickListener(this);
        dicm.setOnClickListener(this);
        cancel.setOnClickListener(this);

        // The video entry gets a click handler only when it is visible.
        if (needVideo) {
            video.setVisibility(View.VISIBLE);
            video.setOnClickListener(this);
        } else {
            video.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_select_photo_tv_camera:
                // photoName is assigned before the listener runs, so the callback and later
                // readers see the same path.
                photoName = BitmapFile.startCamera(this.getActivity(), REQUEST_CAMERA);
                if (listener != null) {
                    listener.onCameraSelected(photoName);
                }
                break;
            case R.id.dialog_select_photo_tv_dicm:
                if (single) {
                    BitmapFile.startDCIM(this.getActivity(), REQUEST_DICM);
                }
                break;
        }
        // Reached for every click, so cancel, video and both launches all close the dialog.
        dismiss();
    }

    public interface IPhotoSourceListener {
        void onCameraSelected(String path);
    }
}
