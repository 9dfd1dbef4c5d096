/*
 * Base activity that gives subclasses four services: it logs each lifecycle callback, cancels
 * registered cancelable tasks when destroyed, shows a temporary colored banner over the content
 * view, and applies one asset font to every text view in the layout. The banner TextView is
 * created on first use, reused afterwards and hidden two seconds after each show. The font is
 * loaded once into a static field shared by all instances and then pushed down the current view
 * tree recursively.
 */
package com.alderen.jimu.logic;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alderen.jimu.MyActivity;
import com.alderen.jimu.MyApplication;
import com.alderen.jimu.R;
import com.alderen.jimu.base.log.Log;

import org.xutils.common.Callback.Cancelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class BaseActivity extends MyActivity {

	/**
	 * Banner levels for showSnackbar; each selects a background color in setupSnackbar.
	 */
	public static final int WAITING = 0;
	public static final int SUCCESS = 1;
	public static final int ERROR = 2;
	/**
	 * Built by the first showSnackbar call and added to the content frame; later calls restyle
	 * this same view.
	 */
	private TextView snackbar;
	/**
	 * Allocated by the first addTask call, so it stays null while no task has been registered.
	 */
	private List<Cancelable> tasks;
	/**
	 * Static, so once loaded the typeface is shared by every instance and setFont does not load it
	 * again, even if the application language changes.
	 */
	private static Typeface customFont;


	public BaseActivity() {
	}
	
	/**
	 * Holds the task until onDestroy, where it is cancelled if still running; tasks are never
	 * removed before then.
	 */
	public void addTask(Cancelable task){
		if(tasks == null){
			tasks = new ArrayList<>();
		}
		tasks.add(task);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(tag, "onCreate");
	}
	
	@Override
	protected void onDestroy() {
		
		// Skips tasks that already report cancelled, cancels the rest, then clears the list so the
		// activity drops its references.
		if(tasks != null && tasks.size() > 0){
			Iterator<Cancelable> it = tasks.iterator();
			while(it.hasNext()){
				Cancelable task = it.next();
				if(task.isCancelled())
					continue;
				task.cancel();
				Log.i(tag, "http请求被取消");
			}
			tasks.clear();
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
	 * Shows strId as a full-width banner in the content frame and hides it after 2000 ms. Each
	 * call posts its own hide, so a second call made 1500 ms after the first is hidden 500 ms
	 * later by the first call's runnable.
	 */
	public void showSnackbar(int strId, int level){
		if(snackbar == null){
			ViewGroup contentView = (ViewGroup)findViewById(android.R.id.content);
			Resources resources = this.getResources();
			ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			snackbar = new TextView(this);
			setupSnackbar(strId, level, resources);
			contentView.addView(snackbar, params);
		}else{
			Resources resources = this.getResources();
			setupSnackbar(strId, level, resources);
			snackbar.setVisibility(View.VISIBLE);
		}
		snackbar.postDelayed(new Runnable(){

			@Override
			public void run() {
				snackbar.setVisibility(View.INVISIBLE);
			}
		}, 2000L);
	}
	
	/**
	 * Text size is 20 when isTablet() is true and 12 otherwise, in sp as setTextSize(float) uses;
	 * the text is centered and white.
	 */
	private void setupSnackbar(int strId, int level, Resources resources){
		snackbar.setText(strId);
		if(isTablet())
			snackbar.setTextSize(20);
		else
			snackbar.setTextSize(12);
		snackbar.setGravity(Gravity.CENTER);
		snackbar.setTextColor(Color.WHITE);
		// A level outside the three constants leaves whatever background the banner had from its
		// previous show.
		switch(level){
		case WAITING:
			snackbar.setBackgroundColor(resources.getColor(R.color.snackbar_level_waiting));
			break;
			case SUCCESS:
				snackbar.setBackgroundColor(resources.getColor(R.color.snackbar_level_success));
				break;
			case ERROR:
				snackbar.setBackgroundColor(resources.getColor(R.color.snackbar_level_error));
				break;
				default:
					break;
		}
	}
	
	/**
	 * Only views already in the content tree when this runs receive the font, so it must be called
	 * after the layout is in place.
	 */
	protected void setFont(){
		if(customFont == null)
			customFont = getFont(MyApplication.getApplication().getLanguage());
		if(customFont != null){
			View v = findViewById(android.R.id.content);
			applyFont(this, v);
		}
	}

	/**
	 * Every language branch and the fallback pick the same asset, so the result is the same for
	 * any language; createFromAsset resolves the name under the fonts folder of the app assets.
	 */
	private Typeface getFont(String language){
	    
	    String name = "msyh28.ttf";// 其他语言也用默认字体
	    if(Locale.CHINESE.getLanguage().equals(language))
	        name = "msyh28.ttf";
            else if (Locale.ENGLISH.getLanguage().equals(language))
                name = "msyh28.ttf";
            else if (Locale.JAPAN.getLanguage().equals(language))
                name = "msyh28.ttf";
            else if (Locale.GERMAN.getLanguage().equals(language))
                name = "msyh28.ttf";
            else if (Locale.ITALIAN.getLanguage().equals(language))
                name = "msyh28.ttf";
	    return Typeface.createFromAsset(getAssets(), "fonts/" + name);
	}
	
	/**
	 * Depth-first walk: containers recurse into each child and leaf TextViews get the shared
	 * typeface. Button extends TextView, so the second check adds no case. An exception is caught
	 * in the call that raised it, so siblings of a failing leaf are still processed.
	 */
	private void applyFont(Context context, View root) {
		try {
			if (root instanceof ViewGroup) {
				ViewGroup viewGroup = (ViewGroup) root;
				for (int i = 0; i < viewGroup.getChildCount(); i++)
					applyFont(context, viewGroup.getChildAt(i));
			} else if (root instanceof TextView || root instanceof Button) {
				((TextView) root).setTypeface(customFont);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The single View parameter matches the signature Android needs for click handlers named in
	 * layout XML.
	 */
	public void onBackFinishClick(View view) {
		this.finish();
	}
}
