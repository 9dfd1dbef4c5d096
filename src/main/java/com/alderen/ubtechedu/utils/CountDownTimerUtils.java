package com.alderen.ubtechedu.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.alderen.ubtechedu.MyApplication;
import com.alderen.ubtechedu.R;
import com.alderen.ubtechedu.base.DisplayUtil;

/**
 * Shows a countdown on a TextView. The view is unclickable while the timer runs, and the
 * verify-code label comes back when it finishes.
 */
public class CountDownTimerUtils extends CountDownTimer {
    private TextView mTextView;

    /**
     * @param textView           The TextView
     * @param millisInFuture     The number of millis in the future from the call to [.start] until the
     * countdown is done and [.onFinish] is called.
     * @param countDownInterval  The interval along the way to receive
     * [.onTick] callbacks.
     */
    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false); //设置不可点击
        // Integer division drops the fraction, so 4 500 ms shows "4s".
        mTextView.setText(millisUntilFinished / 1000 + "s");  //设置倒计时时间
        // The right padding is wider during the countdown. onFinish sets it back to 10dp.
        mTextView.setPadding(0, 0, DisplayUtil.dip2px(30), 0);
        SpannableString spannableString = new SpannableString(mTextView.getText().toString());  //获取按钮上的文字
        // The span colours the whole "Ns" text red. onFinish replaces the text, which drops the
        // span, so it must reset the colour itself.
        ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
        /**
         * public void setSpan(Object what, int start, int end, int flags) {
         * 主要是这个方法：
         * what:要改变的对象 start:从字符串第几位开始改变 end:最后到第几位
         */
        spannableString.setSpan(span, 0, mTextView.getText().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextView.setText(spannableString);
    }

    @Override
    public void onFinish() {
        mTextView.setText(MyApplication.getApplication().getResources().getString(R.string.get_verify_code));
        mTextView.setClickable(true);//重新获得点击
        // Needed because the red came from a span, not from the view's text colour.
        mTextView.setTextColor(MyApplication.getApplication().getResources().getColor(R.color.bg_color_6CBEFF));  //还原文字颜色
        mTextView.setPadding(0, 0, DisplayUtil.dip2px(10), 0);
    }
}
