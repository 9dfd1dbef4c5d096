/*
 * Plain GridLayoutManager with a given span count, used by BaseRecyclerView's photo grid.
 */
package com.alderen.ubtechedu.widget.layoutmanagers;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 图片选择的网格布局
 */
public class WsGridLayoutManager extends GridLayoutManager {

    public WsGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
