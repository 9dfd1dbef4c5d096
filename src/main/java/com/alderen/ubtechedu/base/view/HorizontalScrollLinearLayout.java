/*
 * Shows every item of a BaseAdapter as a child of a horizontal LinearLayout and rebuilds all
 * children whenever the adapter reports a change. Margins, size and listeners are read only while
 * the children are built. They must be set before setAdapter or the next data change to take
 * effect. A long click swaps the item background between two resources around the callback.
 */
package com.alderen.ubtechedu.base.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.alderen.ubtechedu.base.DisplayUtil;

/**
 * 横向滚动的水平linearlayout
 * 用于适配器的绑定显示及部分样式的修改包括实现根据子view的被点击的位置
 */

public class HorizontalScrollLinearLayout extends LinearLayout {
    private BaseAdapter adapter;
    private OnItemClickListener listener;
    private OnItemLongClickListener longClickListener;
    /**
     * Margins default to 8dp, converted to pixels once when the view is created.
     */
    public int marginLeft = DisplayUtil.dip2px(8);
    public int marginRight = DisplayUtil.dip2px(8);
    public int marginTop = DisplayUtil.dip2px(8);
    public int marginBottom = DisplayUtil.dip2px(8);
    /**
     * A negative width or height means wrap content; size stores pixel values here.
     */
    public int height = -1;
    public int width = -1;
    public int onFocusDrawable = android.R.color.black;
    public int onNormalDrawable = android.R.color.white;

    public HorizontalScrollLinearLayout(Context context) {
        super(context);
    }

    public HorizontalScrollLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 获取适配器进行页面绘制
     *
     * @param adapter
     */
    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        // Each call registers another observer on the adapter, and every registered observer
        // clears and rebuilds all children.
        this.adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                removeAllViews();
                initView();
            }
        });
        removeAllViews();
        initView();
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.listener = l;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener l) {
        this.longClickListener = l;
    }

    public interface OnItemClickListener {
        void onItemClick(View itemview, int adapterPosition);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View itemview, int adapterPositon);
    }


    /**
     * Arguments are in dp; the new size applies only at the next rebuild.
     */
    public void size(int width, int height) {
        this.width = DisplayUtil.dip2px(width);
        this.height = DisplayUtil.dip2px(height);
    }

    private void initView() {
        // One LayoutParams object is shared by every child built in this pass.
        LinearLayout.LayoutParams param = new LayoutParams(width < 0 ? LayoutParams.WRAP_CONTENT : width,
                height >= 0 ? height : LayoutParams.WRAP_CONTENT);
        param.leftMargin = marginLeft;
        param.rightMargin = marginRight;
        param.topMargin = marginTop;
        param.bottomMargin = marginBottom;
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // Passing null as convertView and parent makes the adapter create a new view for each
            // item on every rebuild.
            final View view = adapter.getView(i, null, null);
            // position is captured per item, so callbacks report the adapter index of the child
            // that was clicked.
            if (listener != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(v, position);
                    }
                });
            }

            if (longClickListener != null) {
                view.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The focus background is set, the callback runs and the normal background
                        // is restored, all within this call. Returning true consumes the long
                        // click whatever the callback returns.
                        view.setBackgroundResource(onFocusDrawable);
                        longClickListener.onItemLongClick(v, position);
                        view.setBackgroundResource(onNormalDrawable);
                        return true;
                    }
                });
            }

            setOrientation(LinearLayout.HORIZONTAL);
            addView(view, param);
        }
    }
}
