/*
 * Injects a subclass's annotated view fields from the given view through xUtils; initView then
 * fills them from a bean.
 */
package com.alderen.ubtechedu.base.view;

import android.view.View;

import org.xutils.x;

/**
 * viewholder的一个工具类
 * 用于改善绑定視圖的方法
 */

public abstract class ViewHolder<T> {

    public ViewHolder(View view) {
        x.view().inject(this, view);
    }

    public abstract void initView(T bean);
}
