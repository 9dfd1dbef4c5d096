/*
 * Plain fragment that builds, in code and with no layout file, an overlay with a spinner and
 * optional text. The text comes from the arguments bundle, so it survives recreation.
 */
package com.alderen.ubtechedu.base.dialog;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 等待框：加到 android.R.id.content 上，盖住界面直到被移除
 */
public class WaitDialog extends Fragment {

    private static final String KEY_TEXT = "text";

    public static WaitDialog newInstance(String text) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TEXT, text);
        WaitDialog dialog = new WaitDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Being clickable makes the overlay take every touch, so views beneath it cannot be tapped
        // while it is shown.
        layout.setClickable(true);
        layout.addView(new ProgressBar(inflater.getContext()));
        String text = getArguments().getString(KEY_TEXT);
        // Null or empty text leaves just the spinner.
        if (!TextUtils.isEmpty(text)) {
            TextView tv = new TextView(inflater.getContext());
            tv.setText(text);
            layout.addView(tv);
        }
        return layout;
    }
}
