/*
 * Adds even spacing around the items of a grid with spanCount columns.
 */
package com.alderen.ubtechedu.widget.photoTailorView;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格间距：左右各 half，行间 space
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int half;
    private final int spanCount;

    public SpaceItemDecoration(int space, int half, int spanCount) {
        this.space = space;
        this.half = half;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = half;
        outRect.right = half;
        outRect.bottom = space;
        // Only the first row gets top space, so with bottom space on every item each gap between
        // rows equals space, not twice it. With 4 columns, positions 0–3 get top = space.
        // Neighbouring items end up 2 × half apart.
        outRect.top = parent.getChildAdapterPosition(view) < spanCount ? space : 0;
    }
}
