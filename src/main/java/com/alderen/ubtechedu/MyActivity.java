/*
 * Abstract base activity that reports its lifecycle to MyApplication: it is pushed onto the
 * AppManager stack when created, becomes the current activity, and is removed when destroyed. A
 * foreground flag is set on pause and cleared on resume. Every dialog helper checks that flag and
 * quietly skips showing while in the background. Network callbacks arrive from MyApplication and
 * only log here. Messages go through a handler that holds the activity weakly and passes them to
 * handleMSG.
 */
package com.alderen.ubtechedu;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alderen.ubtechedu.base.FocusHelper;
import com.alderen.ubtechedu.base.dialog.IDialogListener;
import com.alderen.ubtechedu.base.dialog.SimpleQuestionDialog;
import com.alderen.ubtechedu.base.dialog.SimpleTipsDialog;
import com.alderen.ubtechedu.base.dialog.WaitDialog;
import com.alderen.ubtechedu.base.log.Log;
import com.alderen.ubtechedu.base.networkstate.NetworkType;

import java.lang.ref.WeakReference;

/**
 * 父Activity
 * 
 */
public abstract class MyActivity extends Activity {

	/**
	 * Set by showWaitDialog and cleared by hideWaitDialog once the removal commit succeeds.
	 */
	protected Fragment waitDialog;

	/**
	 * True from onPause until the next onResume; it starts false, so dialogs may still be shown
	 * before the first onResume.
	 */
	private boolean background;

	private boolean isTablet;

	/**
	 * Taken from the runtime subclass, so log lines name the concrete activity.
	 */
	protected final String tag = getClass().getSimpleName();

	public boolean isBackground() {
		return background;
	}

	public boolean isTablet() {
		return isTablet;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The "creating" hook fires before super.onCreate. The later steps sit in a try block, so
		// a failure in the resource lookup or the notifications is printed and creation carries
		// on. The created call pushes the activity onto the stack before the after-created call
		// makes it current.
		notifyApplicationOnActivityCreating();
		super.onCreate(savedInstanceState);
		try {
			isTablet = getResources().getBoolean(R.bool.isTablet);
			notifyApplicationOnActivityCreated();
			notifyApplicationOnActivityfterCreated();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		background = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		background = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Removes this activity from the AppManager stack; it does not clear MyApplication's
		// current activity.
		notifyApplicationOnActivityDestory();
	}

	@Override
	public void onBackPressed() {
		// back() pops and finishes the top of the AppManager stack, and then the default back
		// handling runs. Subclasses that override back() replace the first step.
		back();
		super.onBackPressed();
	}

	/**
	 * 返回按钮点击后回退的操作 具体逻辑应在子类的back()方法实现
	 */
	protected void back() {
		MyApplication.getApplication().activityBack();
	}

	private void notifyApplicationOnActivityDestory() {
		MyApplication.getApplication().onActivityDestory(this);
	}

	private void notifyApplicationOnActivityfterCreated() {
		MyApplication.getApplication().onAfterActivityCreated(this);
	}

	private void notifyApplicationOnActivityCreated() {
		MyApplication.getApplication().onActivityCreated(this);
	}

	private void notifyApplicationOnActivityCreating() {
		MyApplication.getApplication().onActivityCreating(this);
	}

	/**
	 * Default network callbacks only log; MyApplication calls them on the current activity, and
	 * subclasses override them to react.
	 */
	public void onConnected(NetworkType netType) {
		Log.i(tag, "onConnected BasicActivity");
	}

	public void onDisConnected() {
		Log.i(tag, "onDisConnected BasicActivity");
	}

	/**
	 * 处理消息
	 */
	protected void handleMSG(Message msg) {
	}

	/**
	 * A static nested handler with a weak reference keeps queued messages from holding the
	 * activity strongly; once the activity is collected, its messages are dropped.
	 */
	private Handler handler = new MyHandler(this);

	private static class MyHandler extends Handler {

		private final WeakReference<MyActivity> mActivity;

		public MyHandler(MyActivity activity) {
			mActivity = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			MyActivity activity = mActivity.get();
			if (activity != null) {
				activity.handleMSG(msg);
			}
		}
	}

	public Handler getHandler() {
		return handler;
	}

	protected void sendMessage(Message msg) {
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}

	protected void sendMessage(int what, Object obj, int arg1, int arg2) {
		if (handler != null) {
			// obtainMessage takes (what, arg1, arg2, obj), so the arguments are reordered from
			// this method's own parameter order.
			handler.sendMessage(handler.obtainMessage(what, arg1, arg2, obj));
		}
	}

	public void hideInputAuto() {
		View contentView = findViewById(android.R.id.content);
		// A click on the content root finds an EditText through FocusHelper and hides the soft
		// keyboard for its window; if none is found, nothing happens.
		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View contentView) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				EditText editText = FocusHelper.getEditText(contentView);
				if (editText != null) {
					Log.d(tag, "input method edittext hint : " + editText.getHint());
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				}
			}
		});

	}

	public void showQuestionDialog(String text, IDialogListener listener) {
		// While the activity is in the background the dialog is not created, so the listener is
		// never called.
		if (!isBackground()) {
			SimpleQuestionDialog sqd = SimpleQuestionDialog.newInstance(text);
			sqd.setListener(listener);
			sqd.show(getFragmentManager(), "");
		}
	}

	public void showQuestionDialog(String ok, String cancel, String text, IDialogListener listener) {
		if (!isBackground()) {
			SimpleQuestionDialog sqd = SimpleQuestionDialog.newInstance(ok, cancel, text);
			sqd.setListener(listener);
			sqd.show(getFragmentManager(), "");
		}
	}

	public void showQuestionDialog(String ok, String cancel, String title, String text, int align,
			IDialogListener listener) {
		if (!isBackground()) {
			// newInstance takes the title first, then ok, cancel, text and alignment.
			SimpleQuestionDialog sqd = SimpleQuestionDialog.newInstance(title, ok, cancel, text, align);
			sqd.setListener(listener);
			sqd.show(getFragmentManager(), "");
		}
	}

	/**
	 * The three ids are resolved to strings and passed to the string overload, which applies the
	 * background check.
	 */
	public void showQuestionDialog(int ok, int cancel, int text, IDialogListener listener) {
		String okBtn = getString(ok);
		String cancelBtn = getString(cancel);
		String tipsText = getString(text);
		showQuestionDialog(okBtn, cancelBtn, tipsText, listener);
	}

	public void showQuestionDialog(int text, IDialogListener listener) {
		String tips = getString(text);
		showQuestionDialog(tips, listener);
	}

	public void showTipsDialog(String text, IDialogListener listener) {
		if (!isBackground()) {
			SimpleTipsDialog std = SimpleTipsDialog.newInstance(text);
			std.setListener(listener);
			std.show(getFragmentManager(), "");
		}
	}

	public void showTipsDialog(String text) {
		showTipsDialog(text, null);
	}

	public void showTipsDialog(int text) {
		final String str = getString(text);
		showTipsDialog(str);
	}

	public void showTipsDialog(int text, IDialogListener listener) {
		final String str = getString(text);
		showTipsDialog(str, listener);
	}

	/**
	 * 显示进度等待对话框
	 */
	public void showWaitDialog() {
		// Each call creates a new wait fragment and stores it in waitDialog. It is added as a
		// plain fragment over android.R.id.content, not shown as a separate dialog window.
		waitDialog = WaitDialog.newInstance("");
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.add(android.R.id.content, waitDialog);
		ft.commit();
	}

	/**
	 * 隐藏等待对话框
	 */
	public void hideWaitDialog() {
		// Posted to the UI thread so it can be called from any thread; waitDialog is cleared only
		// after the commit succeeds.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (waitDialog != null) {
					try {
						getFragmentManager().beginTransaction().remove(waitDialog).commit();
						waitDialog = null;
					} catch (Exception e) {
						Log.e(tag, "关闭对话框失败：" + e.getMessage());
					}
				}
			}
		});
	}

	public int getColorResource(int resId){
		// Falls back to Color.BLACK when the resource is missing. From API 23 the Context getColor
		// is used, and earlier versions use Resources.getColor.
		int color = Color.BLACK;
		try {
			if (Build.VERSION.SDK_INT >= 23) {
				// 在需要获取颜色值的地方调用getColor方法，传入参数为颜色资源ID
				color = getColor(resId);
			} else {
				color = getResources().getColor(resId);
			}
		}catch (Resources.NotFoundException e){
			e.printStackTrace();
		}

		return color;

	}
}
