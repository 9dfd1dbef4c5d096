/*
 * Lets the user request a photo and shows the chosen image before moving on. Back, next and taps
 * on either photo view are forwarded to the host through ISecondStepListener. setSelectedImage
 * swaps the placeholder for the preview, stores the path and enables next. Next is forwarded only
 * after a path has been stored.
 */
package com.alderen.ubtechedu.logic.model;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alderen.ubtechedu.R;
import com.alderen.ubtechedu.base.bmp.ImageLoader;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FragmentSecondStep extends Fragment {

    @ViewInject(R.id.fragment_second_step_img_photo)
    private ImageView imgPhoto;

    @ViewInject(R.id.fragment_second_step_img_take)
    private ImageView imgSelectPhoto;

    @ViewInject(R.id.fragment_second_step_tv_next)
    private TextView tvNext;


    /**
     * Null when the host does not implement ISecondStepListener, and then every tap does nothing.
     */
    private ISecondStepListener listener;
    /**
     * Path or URI of the chosen image. While it is null or empty, next is not forwarded.
     */
    private String path;


    public interface ISecondStepListener {
        void onBackToFirstEvent();

        void onThirdStepEvent();

        void onPhotoEvent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ISecondStepListener) {
            listener = (ISecondStepListener) activity;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_second_step, null);
        x.view().inject(this, view);
        return view;
    }

    private void initView(View root) {
        ImageView imageTake = (ImageView) root.findViewById(R.id.fragment_second_step_img_take);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Event(value = R.id.fragment_second_step_tv_back)
    private void onBackEvent(View view) {
        if (listener != null) {
            listener.onBackToFirstEvent();
        }
    }

    @Event(value = R.id.fragment_second_step_tv_next)
    private void onNextEvent(View view) {
        if (listener != null && !TextUtils.isEmpty(path)) {
            listener.onThirdStepEvent();
        }
    }

    /**
     * Both the placeholder and the preview request a photo, so a chosen image can be replaced by
     * tapping it.
     */
    @Event(value = {R.id.fragment_second_step_img_take, R.id.fragment_second_step_img_photo})
    private void onPhotoEvent(View view) {
        if (listener != null) {
            listener.onPhotoEvent();
        }
    }

    /**
     * Must run after onCreateView, because the injected views are null until then.
     */
    public void setSelectedImage(String uri) {
        imgSelectPhoto.setVisibility(View.GONE);
        imgPhoto.setVisibility(View.VISIBLE);
        path = uri;
        // Loads the image into the preview, center-cropped so it fills the view.
        ImageLoader.getInstance().scaleType(ImageView.ScaleType.CENTER_CROP).bind(imgPhoto, uri);
        tvNext.setEnabled(true);
    }
}
