/*
 * Singleton that records open activities on a Stack, with the most recently added one on top. A
 * MainActivity instance is held in its own field and is never pushed. Navigation methods pop from
 * the top and finish what they pop. exit finishes everything, including the held MainActivity.
 */
package com.alderen.ubtechedu;

import android.app.Activity;
import android.content.Context;

import com.alderen.ubtechedu.base.log.Log;
import com.alderen.ubtechedu.logic.unity.bluetooth.MainActivity;

import java.util.Iterator;
import java.util.Stack;

/**
 * 
 * <ul>
 * <strong>说明：</strong>
 * <li>管理项目内所有的activity</li>
 * </ul>
 * 
 * <ul>
 * <strong>用法：</strong>
 * <li>可以通过添加，移除，获得当前activity，也可以直接退出程序, 判断特定的activity是否在栈中</li>
 * </ul>
 * 
 *
 */
public class AppManager {

	/**
	 * Created on the first call to getActivityManager and shared afterwards.
	 */
	private static AppManager instance;
	private Stack<Activity> activities = new Stack<>();
	private Activity unityActivity;

	private AppManager() {

	}

	public static AppManager getActivityManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 增加Activity到集合中去
	 * 
	 * @param a
	 */
	public void add(Activity a) {
		if (activities == null) {
			activities = new Stack<Activity>();
		}
		// A later MainActivity replaces the stored one rather than being stacked.
		if (a instanceof MainActivity) {
			unityActivity = a;
		} else {
			activities.add(a);
		}
	}

	/**
	 * 从集合中移除Activity
	 * 
	 * @param a
	 */
	public void remove(Activity a) {
		// Removes the first equal entry and does nothing if the activity is absent; it does not
		// finish the activity.
		activities.remove(a);
	}

	/**
	 * 根据类名移除Activity
	 * 
	 * @param c
	 */
	public void remove(Class<?> c) {

		// After a removal the size is refreshed and the index steps back, because the next element
		// has shifted into the freed slot. Example: for [A,B,B,C] removing B, i=1 removes B to
		// give [A,B,C], and i is checked at 1 again, which removes the second B.
		int j = activities.size();
		Activity a;
		for (int i = 0; i < j; i++) {
			a = activities.get(i);
			if (a.getClass().equals(c)) {
				activities.remove(a);
				j = activities.size();
				i--;
			}
		}
	}

	/**
	 * 获得当前的Activity处于栈顶的
	 * 
	 * @return
	 */
	public Activity getCurrentActivity() {
		Activity a = null;
		if (!activities.isEmpty()) {

			// lastElement is the top of the stack, the most recently added activity.
			a = activities.lastElement();
			Log.i("AppManager", a.toString());

		}
		return a;
	}

	/**
	 * 从栈顶依次关闭Activity，直到找到指定类型的Activity
	 * 
	 * @param c
	 *            activity的类型
	 * @return
	 */
	public boolean toActivity(Class<?> c) {
		boolean actExist = false;
		Activity ac = null;
		Iterator<Activity> it = activities.iterator();
		while (it.hasNext()) {
			// Example: for stack [A,B,C] and A.class, C and B are popped and finished, and A is
			// pushed back and true is returned. With no match the stack is emptied, every activity
			// is finished, and the result is false.
			ac = activities.pop();
			if (ac.getClass().equals(c)) {
				activities.add(ac);
				actExist = true;
				break;
			} else {
				finish(ac);
			}
		}
		return actExist;
	}

	/**
	 * 返回主界面
	 */
	public void toMainActivity() {
		Iterator<Activity> it = activities.iterator();
		Activity ac;
		while (it.hasNext()) {
			// Pops every entry until the stack is empty and finishes each one.
			ac = activities.pop();
			if (!(ac instanceof MainActivity)) {
				finish(ac);
			}
		}

	}

	/**
	 * 返回主界面
	 * 
	 * @param context
	 */
	public void toMainActivity(Context context) {
		Iterator<Activity> it = activities.iterator();
		Activity ac;
		while (it.hasNext()) {
			ac = activities.pop();
			if (!(ac instanceof MainActivity)) {
				finish(ac);
			}
		}
	}

	/**
	 * Finishes and clears the stacked activities, then finishes the held MainActivity; any
	 * exception is only printed.
	 */
	public void exit() {
		try {
			MyApplication.getApplication().onActivityCreated(null);
			finishAll();
			if (unityActivity != null)
				unityActivity.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 移除指定的activity
	 * 
	 * @param a
	 *            activity对象
	 */
	public void finish(Activity a) {
		// Null is ignored, and an exception thrown by finish is printed, not rethrown.
		if (a != null) {
			try {
				a.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 移除所有的activity
	 */
	public void finishAll() {
		Activity a = null;
		Iterator<Activity> it = activities.iterator();
		while (it.hasNext()) {
			a = it.next();
			finish(a);
		}
		// The list is cleared afterwards because finish(Activity) does not remove anything from
		// the stack.
		activities.clear();
	}

	/**
	 * 移除当前视图栈顶部的activity
	 */
	public void finish() {
		try {
			// pop throws on an empty stack; the catch turns that into a log line.
			Activity a = activities.pop();
			finish(a);
		} catch (Exception e) {
			Log.e("finish", "NoSuchElementException if this vector is empty:" + e.getMessage());
		}
	}

}
