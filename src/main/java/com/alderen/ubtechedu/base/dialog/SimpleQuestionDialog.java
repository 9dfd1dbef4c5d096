/*
 * Dialog with a message and OK and cancel buttons. newInstance stores the title, button labels,
 * text and alignment in the arguments bundle so they survive recreation, and onCreateView reads
 * them back to fill the layout. A tap on either button reports to the listener given to
 * setListener, then dismisses the dialog. The listener is a plain field, not part of the bundle,
 * so after recreation it is null until set again.
 */
package com.alderen.ubtechedu.base.dialog;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.alderen.ubtechedu.R;

/**
 * 询问对话框：确定 / 取消，结果交给 IDialogListener
 */
public class SimpleQuestionDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Bundle keys shared by newInstance and onCreateView.
     */
    private static final String KEY_TITLE = "title";
    private static final String KEY_OK = "ok";
    private static final String KEY_CANCEL = "cancel";
    private static final String KEY_TEXT = "text";
    private static final String KEY_ALIGN = "align";

    private IDialogListener listener;

    public static SimpleQuestionDialog newInstance(String text) {
        // A null title and null labels hide the title and keep the layout's own button texts;
        // align 0 centers the text.
        return newInstance(null, null, null, text, 0);
    }

    public static SimpleQuestionDialog newInstance(String ok, String cancel, String text) {
        return newInstance(null, ok, cancel, text, 0);
    }

    /**
     * @param align 0 居中，1 居左，2 居右
     */
    public static SimpleQuestionDialog newInstance(String title, String ok, String cancel, String text, int align) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_OK, ok);
        bundle.putString(KEY_CANCEL, cancel);
        bundle.putString(KEY_TEXT, text);
        bundle.putInt(KEY_ALIGN, align);
        SimpleQuestionDialog dialog = new SimpleQuestionDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setListener(IDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested before content is added, so it comes first in
        // onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 0x000000 has zero alpha, so the window background is fully transparent and only the
        // inflated layout shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x000000));
        View view = inflater.inflate(R.layout.dialog_simple_question, container);
        Bundle bundle = getArguments();
        TextView title = (TextView) view.findViewById(R.id.question_dialog_title);
        TextView info = (TextView) view.findViewById(R.id.question_dialog_info);
        TextView ok = (TextView) view.findViewById(R.id.question_dialog_ok);
        TextView cancel = (TextView) view.findViewById(R.id.question_dialog_cancel);
        String titleText = bundle.getString(KEY_TITLE);
        // An empty or missing title is hidden with GONE so it takes up no space.
        title.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);
        title.setText(titleText);
        info.setText(bundle.getString(KEY_TEXT));
        int align = bundle.getInt(KEY_ALIGN);
        // Any align other than 1 or 2 centers the text, e.g. 5 gives CENTER.
        info.setGravity(align == 1 ? Gravity.LEFT : align == 2 ? Gravity.RIGHT : Gravity.CENTER);
        // Empty labels keep the default texts from the layout.
        if (!TextUtils.isEmpty(bundle.getString(KEY_OK))) ok.setText(bundle.getString(KEY_OK));
        if (!TextUtils.isEmpty(bundle.getString(KEY_CANCEL))) cancel.setText(bundle.getString(KEY_CANCEL));
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Without a listener, both buttons only dismiss.
        if (listener != null) {
            if (view.getId() == R.id.question_dialog_ok) {
                listener.onOk();
            } else {
                listener.onCancle();
            }
        }
        dismiss();
    }
}
