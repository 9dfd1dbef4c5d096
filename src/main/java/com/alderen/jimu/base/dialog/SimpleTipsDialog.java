/*
 * Shows a title-less dialog with one tip message and an OK button. The text arrives through
 * newInstance's argument Bundle, read in onCreate, or through setTips, and onCreateView puts it on
 * screen. Tapping OK calls onOk on the IDialogListener given to setListener or setOkListener, then
 * closes the dialog.
 */
package com.alderen.jimu.base.dialog;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.alderen.jimu.R;

public class SimpleTipsDialog extends DialogFragment implements View.OnClickListener {

    /**
     * The same key is written by newInstance and read by onCreate.
     */
    public static final String KEY_TIPS = "tips";
    private IDialogListener okListener;
    private String tips;
    private TextView tipsTxt;
    private TextView okBtn;

    public static SimpleTipsDialog newInstance(String tips) {
        Bundle b = new Bundle();
        b.putString(KEY_TIPS, tips);
        SimpleTipsDialog std = new SimpleTipsDialog();
        std.setArguments(b);
        return std;
    }

    /**
     * setListener and setOkListener write the same field, so whichever is called last wins.
     */
    public void setListener(IDialogListener il) {
        okListener = il;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            // When arguments exist, this overwrites any value set earlier by setTips, and the
            // result is null if the key is absent; calling setTips after onCreate but before
            // onCreateView still changes the shown text.
            tips = b.getString(KEY_TIPS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        View view = inflater.inflate(R.layout.dialog_simple_tips, container);
        tipsTxt = (TextView) view.findViewById(R.id.tips_dialog_info);
        okBtn = (TextView) view.findViewById(R.id.tips_dialog_ok);
        okBtn.setOnClickListener(this);
        // String concatenation builds the shown text with a trailing space appended to the tip.
        tipsTxt.setText(tips + " ");
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tips_dialog_ok) {
            if (okListener != null) {
                okListener.onOk();
            }
            // Only the OK button reaches dismiss; clicks on any other view are ignored.
            dismiss();
        }

    }

    public void setOkListener(IDialogListener okListener) {
        this.okListener = okListener;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
