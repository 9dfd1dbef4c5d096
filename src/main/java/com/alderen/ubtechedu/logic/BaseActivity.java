/*
 * Base Activity that owns an optional presenter, a list of cancellable xUtils requests, a
 * transient text banner and a shared custom font. onCreate asks createPresent for a presenter and
 * binds it to this activity. onDestroy cancels pending requests, then unbinds the presenter, and
 * only then calls super.onDestroy. Subclasses register requests through addTask, show banners
 * through showSnackbar with a level constant, and may call setFont to restyle the views already
 * laid out. Touches that reach the activity itself hide the soft keyboard.
 */
package com.alderen.ubtechedu.logic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alderen.ubtechedu.MyActivity;
import com.alderen.ubtechedu.MyApplication;
import com.alderen.ubtechedu.R;
import com.alderen.ubtechedu.base.BasePersenter;
import com.alderen.ubtechedu.base.log.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 所有Activity的基类
 */
public class BaseActivity<V, T extends BasePersenter<V>> extends MyActivity {

    /**
     * WAITING, SUCCESS and ERROR are the levels showSnackbar understands; any other value leaves
     * the banner's background as it was.
     */
    public static final int WAITING = 0;
    public static final int SUCCESS = 1;
    public static final int ERROR = 2;
    protected T mPresent;
    /**
     * Stays null until the first addTask call, which is why onDestroy checks for null.
     */
    private List<org.xutils.common.Callback.Cancelable> tasks;
    /**
     * Static, so the typeface is loaded once per process and shared by every activity; the
     * language read at the first setFont call is kept even if the language changes later.
     */
    private static Typeface customFont;
    private TextView snackbar;
    private InputMethodManager mInputMethodManager;

    public void addTask(org.xutils.common.Callback.Cancelable task) {
        if (tasks == null) {
            tasks = new ArrayList<org.xutils.common.Callback.Cancelable>();
        }
        tasks.add(task);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mPresent = createPresent();
        if (mPresent != null) {
            // The cast is unchecked, so nothing here verifies that the subclass actually
            // implements V.
            mPresent.bindView((V) this);
        }
    }

    /**
     * Subclasses override this to supply their presenter; with the default null, onCreate skips
     * binding and onDestroy skips unbinding.
     */
    public T createPresent() {
        return null;
    }

    @Override
    protected void onDestroy() {
        // Only requests not yet cancelled are cancelled and logged, and the list is emptied
        // afterwards so no request is held past destroy.
        if (tasks != null && tasks.size() > 0) {
            for (org.xutils.common.Callback.Cancelable task : tasks) {
                if (!task.isCancelled()) {
                    task.cancel();
                    Log.i(tag, "http请求被取消");
                }
            }
            tasks.clear();
        }
        // Unbinding comes after the request cancels and before super.onDestroy.
        if (mPresent != null) {
            mPresent.unbindView();
        }
        super.onDestroy();
        Log.i(tag, "onDestroy");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i(tag, "onStart");
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        Log.i(tag, "onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.i(tag, "onResume");

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i(tag, "onPause");

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i(tag, "onStop");

    }


    /**
     * The banner TextView is created on the first call and added to the content layout at full
     * width; later calls reuse it and only change text and colour. Every call posts its own hide
     * after 2000 ms and earlier posts are not removed, so a second call 1500 ms after the first is
     * hidden by the first call's post only 500 ms later.
     */
    public void showSnackbar(int strId, int level) {
        if (snackbar == null) {
            ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
            Resources resources = getResources();
            ViewGroup.LayoutParams params =
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
            snackbar = new TextView(this);
            setupSnackbar(strId, level, resources);
            contentView.addView(snackbar, params);
        } else {
            Resources resources = getResources();
            setupSnackbar(strId, level, resources);
            snackbar.setVisibility(View.VISIBLE);
        }
        snackbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                snackbar.setVisibility(View.INVISIBLE);
            }
        }, 2000);
    }

    private void setupSnackbar(int strId, int level, Resources resources) {
        snackbar.setText(strId);
        // Text size is 20 on tablets and 12 otherwise, using the inherited isTablet check.
        if (isTablet()) {
            snackbar.setTextSize(20);
        } else {
            snackbar.setTextSize(12);
        }
        snackbar.setGravity(Gravity.CENTER);
        snackbar.setTextColor(Color.WHITE);
        switch (level) {
            case SUCCESS:
                snackbar.setBackgroundColor(resources.getColor(R.color.snackbar_level_success));
                break;
            case ERROR:
                snackbar.setBackgroundColor(resources.getColor(R.color.snackbar_level_error));
                break;
            case WAITING:
                snackbar.setBackgroundColor(resources.getColor(R.color.snackbar_level_waiting));
                break;
        }
    }

    /**
     * Walks only the views present at call time, so views added later keep their old typeface.
     */
    protected void setFont() {
        if (null == customFont) {
            customFont = getFont(MyApplication.getApplication().getLanguage());
        }
        if (null != customFont) {
            View v = findViewById(android.R.id.content);
            applyFont(this, v);
        }
    }

    /**
     * Every branch picks the same file, so the language never changes the result; the file is
     * loaded from the fonts folder of the assets.
     */
    private Typeface getFont(String language) {
        String name = "msyh28.ttf";// 其他语言也用默认字体
        if (Locale.CHINESE.getLanguage().equals(language)) {
            name = "msyh28.ttf";
        } else if (Locale.ENGLISH.getLanguage().equals(language)) {
            name = "msyh28.ttf";
        } else if (Locale.JAPAN.getLanguage().equals(language)) {
            name = "msyh28.ttf";
        } else if (Locale.GERMAN.getLanguage().equals(language)) {
            name = "msyh28.ttf";
        } else if (Locale.ITALIAN.getLanguage().equals(language)) {
            name = "msyh28.ttf";
        }
        return Typeface.createFromAsset(getAssets(), "fonts/" + name);
    }

    /**
     * Recurses through view groups and sets the typeface on each TextView, which includes Button.
     * Each recursive call has its own try, so an exception on one child is printed and its
     * siblings are still handled.
     */
    private void applyFont(final Context context, final View root) {
        try {
            if (root instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) root;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    applyFont(context, viewGroup.getChildAt(i));
                }
            } else if (root instanceof TextView || root instanceof Button) {
                ((TextView) root).setTypeface(customFont);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onBackFinishClick(View view) {
        finish();
    }

    /**
     * Activity.onTouchEvent only receives touches no view consumed, so a tap on empty space hides
     * the keyboard of the focused view's window, while taps on handling views leave it alone.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

}
