/*
 * Generic RecyclerView adapter. Subclasses give a view type for each position, set up each new
 * holder and bind data, while this class inflates the layout, wires click and long click to one
 * shared listener and reports the item count. Holders are made once per view and rebound as items
 * scroll, so per-holder setup belongs in onViewCreate and per-item work in onBind.
 */
package com.alderen.ubtechedu.widget.photoTailorView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView 通用适配器：layouts[onType(position)] 为条目布局
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    protected Context context;
    protected List<T> datas;
    /**
     * Indexed by the value onType returns, so every type must be a valid index into this array.
     */
    private final int[] layouts;
    private onItemClickListener listener;

    public BaseAdapter(Context context, List<T> datas, int[] layouts) {
        this.context = context;
        this.datas = datas;
        this.layouts = layouts;
    }

    public void setDatas(List<T> datas) {
        // Keeps the given list itself, not a copy, and redraws every item.
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClick(onItemClickListener listener) {
        this.listener = listener;
    }

    protected abstract void onViewCreate(BaseViewHolder holder);

    protected abstract void onBind(BaseViewHolder holder, T t, int position);

    protected abstract int onType(int position);

    @Override
    public int getItemViewType(int position) {
        return onType(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layouts[viewType], parent, false);
        final BaseViewHolder holder = new BaseViewHolder(view);
        // Listeners are attached once per holder and read the position at click time, so they stay
        // right after items move. The position can be RecyclerView.NO_POSITION (-1) while an
        // update is pending.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, holder, holder.getAdapterPosition());
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no listener the long click returns false, so the event is not consumed.
                return listener != null && listener.onItemLongClickListener(v, holder, holder.getAdapterPosition());
            }
        });
        // onViewCreate runs after the click listeners are set, so a subclass can replace them on
        // the item view.
        onViewCreate(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // datas must hold at least getItemCount entries; getItemCount counts a null list as empty.
        onBind(holder, datas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public interface onItemClickListener {
        void onItemClick(View view, BaseViewHolder holder, int position);

        boolean onItemLongClickListener(View view, BaseViewHolder holder, int position);
    }
}
