/*
 * Collects the user's birth date with a date picker and routes the registration flow by age. The
 * selected date is shown in three text fields whose order depends on the country code, and it is
 * stored in birthday as "yyyyMMdd". On Next, users aged 13 or more go to RegisterActivity, and
 * younger users go to GuardianVerificationActivity; both receive the birthday under the "birthday"
 * key.
 */
package com.alderen.ubtechedu.logic.login.userSystem.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.alderen.ubtechedu.MyApplication;
import com.alderen.ubtechedu.R;
import com.alderen.ubtechedu.logic.BaseActivity;
import com.alderen.ubtechedu.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RegisterAgeActivity extends BaseActivity implements View.OnClickListener, TimePickerView.OnTimeSelectListener {
    private String mBirthday;
    private TextView mNext;
    private EditText mAgeDay;
    private EditText mAgeMonth;
    private EditText mAgeYear;
    private TextInputLayout ageDayTextInputLayout;
    private String countryCode;
    private static final String BIRTHDAY_KEY = "birthday";
    /**
     * Minimum age in whole years to skip guardian verification.
     */
    private static final int REGISTER_AGE_LIMIT = 13;
    private TimePickerView pvTime;
    private LinearLayout mBirthdayLayout;
    private TextInputLayout mAgeYearTextInputLayout;
    /**
     * DATE_FORMAT is only used inside setDate to split out year, month and day; BIRTHDAY_FORMAT
     * gives the "yyyyMMdd" value that is stored and passed on.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat BIRTHDAY_FORMAT = new SimpleDateFormat("yyyyMMdd");
    private String birthday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_age);
        initView();
        initData();
        initEvent();
        MyApplication.getApplication().addManageActivity(this);
        MyApplication.getApplication().addRegistrationProcessActivity(this);
    }

    private void initView() {
        countryCode = getResources().getString(R.string.country_code);
        mNext = (TextView) findViewById(R.id.activity_register_send_guardian_action);
        mBirthdayLayout = (LinearLayout) findViewById(R.id.ll_register_birthday_layout);
        mAgeDay = (EditText) findViewById(R.id.activity_register_age_day);
        ageDayTextInputLayout = (TextInputLayout) findViewById(R.id.activity_register_age_day_container);
        mAgeYearTextInputLayout = (TextInputLayout) findViewById(R.id.activity_register_age_year_container);
        mAgeMonth = (EditText) findViewById(R.id.activity_register_age_month);
        mAgeYear = (EditText) findViewById(R.id.activity_register_age_year);
        // For country code "86" the day and year containers swap hints, matching setDate, which
        // puts the year in mAgeDay and the day in mAgeYear.
        if ("86".equals(countryCode)) {
            ageDayTextInputLayout.setHint(getResources().getString(R.string.activity_register_age_subtitle_year));
            mAgeYearTextInputLayout.setHint(getResources().getString(R.string.activity_register_age_subtitle_day));
        }
    }

    private void initData() {
        pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // The picker allows dates far in the future; setDate clamps any future pick to today.
        pvTime.setRange(1900, year + 500);
        //设置默认显示的时间
        pvTime.setTime(new Date());
        //循环滚动
        pvTime.setCyclic(true);
        //点击屏幕阴影是否取消
        pvTime.setCancelable(true);
    }

    private void initEvent() {
        mNext.setOnClickListener(this);
        mBirthdayLayout.setOnClickListener(this);
        mAgeYear.setOnClickListener(this);
        mAgeMonth.setOnClickListener(this);
        mAgeDay.setOnClickListener(this);
        pvTime.setOnTimeSelectListener(this);
        // Opens the picker on its own 300 ms after setup, on the main thread, so the user does not
        // have to tap first.
        Observable.timer(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        pvTime.show();
                    }
                });
        initEditTextEvent();
    }

    private void initEditTextEvent() {
        mAgeDay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any text in mAgeDay, which setDate always fills, enables Next.
                if (s.length() > 0) {
                    mNext.setAlpha(1);
                    mNext.setEnabled(true);
                    mNext.setTextColor(getResources().getColor(R.color.c_7d5604));
                }
            }
        });
    }


    /**
     * Returns whether the user is at least REGISTER_AGE_LIMIT years old. It reads the year from
     * whichever field holds it for this country and takes month and day from birthday, so birthday
     * must already be set, as onClick ensures.
     */
    public boolean verificationAge() {
        boolean oldEnough = true;
        int yearCur = Integer.valueOf(mAgeYear.getText().toString());
        if (countryCode.equals("86")) {
            yearCur = Integer.valueOf(mAgeDay.getText().toString());
        }
        Calendar calendar = Calendar.getInstance();
        int yearNow = calendar.get(Calendar.YEAR);
        int dateDiff = yearNow - yearCur;
        // birthday.substring(4) is "MMdd" as a number, compared with today as month*100+day.
        // Example: born in year Y with MMdd 0315, checked on March 10 of year Y+13: dateDiff is
        // 13, and 315 > 310, so it drops to 12, which is under the limit.
        if (Integer.parseInt(birthday.substring(4)) > (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DATE)) {
            dateDiff--;//今年的生日还没到
        }
        if (dateDiff < REGISTER_AGE_LIMIT) {
            oldEnough = false;
        }
        return oldEnough;
    }

    public void goToPhoneRegister() {
        Intent goToRegisterActivityIntent = new Intent(this, RegisterActivity.class);
        goToRegisterActivityIntent.putExtra(BIRTHDAY_KEY, getBirthday());
        startActivity(goToRegisterActivityIntent);
    }

    public void goToEmailRegister() {

    }

    public String getBirthday() {
        return birthday;
    }

    public void goToGuardianVerification() {
        Intent goToGuardianVerificationActivity = new Intent(this, GuardianVerificationActivity.class);
        goToGuardianVerificationActivity.putExtra(BIRTHDAY_KEY, getBirthday());
        startActivity(goToGuardianVerificationActivity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_register_birthday_layout:
            case R.id.activity_register_age_day:
            case R.id.activity_register_age_month:
            case R.id.activity_register_age_year:
                pvTime.show();
                break;
            case R.id.activity_register_send_guardian_action:
                // Until a date has been picked, birthday is null, so Next shows a hint and does
                // nothing else.
                if (TextUtils.isEmpty(birthday)) {
                    showSnackbar(R.string.activity_register_age_subtitle, 2);
                    return;
                }

                if (verificationAge()) {
                    goToPhoneRegister();
                } else {
                    goToGuardianVerification();
                }
                break;
        }

    }

    @Override
    public void onTimeSelect(Date date) {
        setDate(date);
    }

    /**
     * Takes the picked date, clamps it to today if it is in the future, fills the three fields,
     * and stores birthday as "yyyyMMdd". A later year, a later month of this year, or a later day
     * of this month is each replaced by today's date, and the picker is reset to it.
     */
    private void setDate(Date date) {
        birthday = DATE_FORMAT.format(date);
        Log.e("Test", "birthday=" + birthday);
        String[] dateStr = birthday.split("-");
        int year = Integer.parseInt(dateStr[0]);
        int month = Integer.parseInt(dateStr[1]);
        int day = Integer.parseInt(dateStr[2]);
        Calendar calendar = Calendar.getInstance();
        if (year > calendar.get(Calendar.YEAR)) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DATE);
            pvTime.setTime(date = new Date());
        } else if (year == calendar.get(Calendar.YEAR)) {
            if (month > calendar.get(Calendar.MONTH) + 1) {
                month = calendar.get(Calendar.MONTH) + 1;
                day = calendar.get(Calendar.DATE);
                pvTime.setTime(date = new Date());
            } else if (month == calendar.get(Calendar.MONTH) + 1) {
                if (day > calendar.get(Calendar.DATE)) {
                    day = calendar.get(Calendar.DATE);
                    pvTime.setTime(date = new Date());
                }
            }
        }
        LogUtils.e("countryCode=" + countryCode);
        // For "86" the fields run year, month, day across mAgeDay, mAgeMonth and mAgeYear;
        // otherwise the order is day, month, year.
        if ("86".equals(countryCode)) {
            mAgeYear.setText("" + day);
            mAgeMonth.setText("" + month);
            mAgeDay.setText("" + year);
        } else {
            mAgeYear.setText("" + year);
            mAgeMonth.setText("" + month);
            mAgeDay.setText("" + day);
        }


        // date has been replaced with now when it was clamped, so the stored birthday matches the
        // displayed fields.
        birthday = BIRTHDAY_FORMAT.format(date);
        Log.e("Test", "birthday=" + birthday);
    }
}
