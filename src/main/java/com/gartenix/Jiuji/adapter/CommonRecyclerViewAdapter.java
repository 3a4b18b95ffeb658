/*
 * Abstract RecyclerView adapter that places added header views before the data rows. Headers get
 * view types counting down from -1000, so onCreateViewHolder can map a type back to its header.
 * Every data row uses type 0 and a layout from the subclass. onBindViewHolder shifts positions by
 * the header count before calling convert, and routes clicks through getClickPosition, which
 * subclasses may override.
 */
package com.gartenix.Jiuji.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表Adapter：头部View在前，数据行由子类 convert；
 * 点击回调的位置是该行在RecyclerView中的位置（头部计算在内）
 */
public abstract class CommonRecyclerViewAdapter<T> extends RecyclerView.Adapter<CommonRecyclerViewHolder> {
    private static final int TYPE_HEADER = -1000;

    protected Context context;
    /**
     * Held as given, not copied; after changing its contents, call update() to redraw.
     */
    protected List<T> datas;
    private final List<View> headerViews = new ArrayList<>();
    private OnRecyclerViewItemClickListener onItemClickListener;

    public CommonRecyclerViewAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
    }

    public abstract void convert(CommonRecyclerViewHolder h, T item, int position);

    public abstract int getLayoutViewId(int viewType);

    public void addHeaderView(View view) {
        headerViews.add(view);
        notifyDataSetChanged();
    }

    public void update() {
        notifyDataSetChanged();
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** 点击回调的位置；默认为该行在RecyclerView中的位置 */
    protected int getClickPosition(CommonRecyclerViewHolder holder, int position) {
        return holder.getLayoutPosition();
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + (datas == null ? 0 : datas.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Header i gets type -1000 - i, so the second header is -1001; every data row is type 0.
        return position < headerViews.size() ? TYPE_HEADER - position : 0;
    }

    @Override
    public CommonRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType <= TYPE_HEADER) {
            // Inverts the type: -1000 - (-1001) gives header index 1.
            View header = headerViews.get(TYPE_HEADER - viewType);
            // A View can have only one parent, so the header is detached from any earlier one
            // before RecyclerView attaches it.
            if (header.getParent() instanceof ViewGroup) ((ViewGroup) header.getParent()).removeView(header);
            return new CommonRecyclerViewHolder(header);
        }
        View view = LayoutInflater.from(context).inflate(getLayoutViewId(viewType), parent, false);
        return new CommonRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CommonRecyclerViewHolder holder, final int position) {
        // Header rows get no convert call and no click listener.
        if (position < headerViews.size()) return;
        // With two headers, adapter position 5 binds datas[3], and convert receives 3.
        convert(holder, datas.get(position - headerViews.size()), position - headerViews.size());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) onItemClickListener.onItemClick(v, getClickPosition(holder, position));
            }
        });
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }
}
