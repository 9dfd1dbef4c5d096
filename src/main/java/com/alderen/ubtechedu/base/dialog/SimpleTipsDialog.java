/*
 * One-button message dialog: the text arrives through fragment arguments built by newInstance, is
 * read in onCreate and shown when the view is created. Tapping OK calls the optional listener's
 * onOk and then dismisses the dialog.
 */
package com.alderen.ubtechedu.base.dialog;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.alderen.ubtechedu.R;

/**
 * 简单的消息弹出，点击确定按钮后dismiss
 */

public class SimpleTipsDialog extends DialogFragment implements View.OnClickListener {


    private TextView tipsTxt;//提示信息文本
    private TextView okBtn;//确定按钮
    public static final String KEY_TIPS = "tips";
    private IDialogListener okListener;
    private String tips;


    /**
     * Keeps the text in the arguments under KEY_TIPS, which the framework restores when it
     * recreates the fragment, unlike plain fields.
     */
    public static SimpleTipsDialog newInstance(String tips) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TIPS,tips);
        SimpleTipsDialog std = new SimpleTipsDialog();
        std.setArguments(bundle);
        return std;
    }

    /**
     * Writes the same field as setOkListener; whichever is called last replaces the other.
     */
    public void setListener(IDialogListener listener){
        this.okListener = listener;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // When arguments exist, this overwrites any text given to setTips before onCreate.
        if(bundle != null){
            tips = bundle.getString(KEY_TIPS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before the dialog gets its content view, which the framework sets from the view
        // returned here.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x000000));//透明背景
        View view = inflater.inflate(R.layout.dialog_simple_tips,container);
        tipsTxt = (TextView) view.findViewById(R.id.tips_dialog_info);
        okBtn = (TextView) view.findViewById(R.id.tips_dialog_ok);

        okBtn.setOnClickListener(this);
        // A space is appended to the text; a null tips value shows as "null " through string
        // concatenation.
        tipsTxt.setText(tips + " ");
        return view;
    }

    @Override
    public void onClick(View view) {

        int viewId = view.getId();
        if(viewId == R.id.tips_dialog_ok){
            // The listener runs before dismiss; with no listener the dialog still closes.
            if(okListener != null) okListener.onOk();
            dismiss();
        }
    }

    //----------------------------------------getters n setters--------------------------------------------

    public void setOkListener(IDialogListener listener) {
        this.okListener = listener;
    }

    public void setTips(String txt) {
        this.tips = txt;
    }
}
