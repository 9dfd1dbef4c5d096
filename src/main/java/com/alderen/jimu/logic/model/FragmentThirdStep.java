/*
 * Final wizard step, for naming the model. A text watcher recomputes modelName on each edit, keeps
 * the 15-character counter and the Finish button state in step, and cuts longer input. Finish
 * comes either from the button or from the keyboard Done action, and each is forwarded to the host
 * only while a name exists. The host then reads getModelName to validate and save.
 */
package com.alderen.jimu.logic.model;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alderen.jimu.R;
import com.alderen.jimu.base.StringUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FragmentThirdStep extends Fragment implements TextWatcher,TextView.OnEditorActionListener {

    @ViewInject(R.id.fragment_third_step_et_name)
    private EditText etName;
    @ViewInject(R.id.fragment_third_step_tv_left)
    private TextView tvLeft;

    @ViewInject(R.id.fragment_third_step_tv_next)
    private TextView tvNext;

    private IThirdStepListener listener;

    public interface IThirdStepListener {
        void onBackToSecondEvent();
        void onFinishEvent();
    }

    public FragmentThirdStep() {
    }

    /**
     * Null before the first edit; after that, updated on every change from
     * StringUtils.controlTextLength2.
     */
    private String modelName; //填写的模型名称
    public String getModelName() {
        return modelName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Both attach overloads set the same listener, so it is assigned on API 23 and later and on
     * older platforms alike.
     */
    @TargetApi(23)
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        if (activity instanceof IThirdStepListener) {
            listener = (IThirdStepListener)activity;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof IThirdStepListener) {
            listener = (IThirdStepListener)activity;
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_third_step, null);
        x.view().inject(this, view);
        // The fragment is both the text watcher and the editor-action listener for the name field.
        etName.addTextChangedListener(this);
        etName.setOnEditorActionListener(this);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 返回上一步
     * @param view
     */
    @Event({R.id.fragment_third_step_img_back})
    private void onBackEvent(View view) {
        if (listener != null) {
            listener.onBackToSecondEvent();
        }
    }

    /**
     * 完成
     * @param view
     */
    @Event({R.id.fragment_third_step_tv_next})
    private void onNextEvent(View view) {
        if (listener != null && !TextUtils.isEmpty(modelName)) {
            listener.onFinishEvent();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The helper's result drives the button and the counter; for the input robot the counter
        // reads 5/15.
        modelName = StringUtils.controlTextLength2(etName, s, 15);
        if (TextUtils.isEmpty(modelName)) {
            tvNext.setEnabled(false);
            tvLeft.setText("0/15");
        } else {
            tvNext.setEnabled(true);
            // Text longer than 15 characters is cut to the first 15 of s; setText fires this
            // watcher again, which then recomputes from the shortened text.
            if (15 < modelName.length()) {
                etName.setText(s.subSequence(0, 15));
                tvLeft.setText("15/15");
            }else{
                tvLeft.setText(modelName.length() + "/15");
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Done is consumed, returning true, even when there is no name; other actions return false
        // and get default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (listener != null && !TextUtils.isEmpty(modelName)) {
                listener.onFinishEvent();
            }
            handled = true;
        }
        return handled;
    }
}
