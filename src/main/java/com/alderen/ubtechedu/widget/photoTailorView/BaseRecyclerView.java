/*
 * RecyclerView that always lays out its items in a grid with PhotoPickActivity.PICKER_VIEW_NUMBER
 * columns, whichever constructor is used.
 */
package com.alderen.ubtechedu.widget.photoTailorView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.alderen.ubtechedu.widget.layoutmanagers.WsGridLayoutManager;

/**
 * 图片选择列表：每行 PhotoPickActivity.PICKER_VIEW_NUMBER 张的网格
 */
public class BaseRecyclerView extends RecyclerView {

    public BaseRecyclerView(Context context) {
        this(context, null);
    }

    public BaseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Setting the layout manager here means instances inflated from XML need no extra setup.
        setLayoutManager(new WsGridLayoutManager(context, PhotoPickActivity.PICKER_VIEW_NUMBER));
    }
}
