/*
 * Base for presenters that hold their view through a weak reference, plus a strong BaseActivity
 * cast of that same view.
 */
package com.alderen.ubtechedu.base;

import com.alderen.ubtechedu.logic.BaseActivity;

import java.lang.ref.WeakReference;

public abstract class BasePersenter<T>{
	public BaseActivity mActivity;

	/**
	 * View接口类型的弱引用
	 * 
	 */
	protected WeakReference<T> viewRef;



	public void bindView(T view) {
		viewRef = new WeakReference<T>(view);
		// A view that is not a BaseActivity throws ClassCastException here.
		mActivity = (BaseActivity)view;
	}


	public void unbindView() {
		if (viewRef != null) {
			viewRef.clear();
			viewRef = null;
		}
	}
	
}
