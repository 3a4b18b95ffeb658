// Stand-in for com.jcodecraeer.xrecyclerview.XRecyclerView (XRecyclerView 1.5): a RecyclerView whose adapter is
// wrapped as in the real one (position 0 the refresh header, then the items, the footer),
// so holder positions count the refresh header. No pull refresh (no caller turns it on).
// onLoadMore: a drag that ends at the bottom of a list longer than the view.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class XRecyclerView extends RecyclerView {
    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static final int TYPE_REFRESH_HEADER = 10000, TYPE_FOOTER = 10001;
    private final TextView mRefreshHeader, mFootView;
    private String mLoadingHint = "正在加载...", mNoMoreHint = "没有更多了";
    private boolean isNoMore, isLoadingData;
    private LoadingListener mLoadingListener;
    private Adapter mInner;
    private WrapAdapter mWrap;
    /**
     * Forwards only onChanged, so notifyItemInserted and other range calls on the caller's adapter
     * are dropped, where the real one passes them on to its wrapper.
     */
    private final AdapterDataObserver mInnerObserver = new AdapterDataObserver() {
        @Override public void onChanged() { if (mWrap != null) mWrap.notifyDataSetChanged(); }
    };

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshHeader = hint(context, "正在刷新...");
        mFootView = hint(context, mLoadingHint);
    }

    private static TextView hint(Context context, String text) {
        TextView v = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        v.setPadding(pad, pad, pad, pad);
        v.setGravity(Gravity.CENTER);
        v.setText(text);
        v.setVisibility(GONE);
        return v;
    }

    public void setLoadingListener(LoadingListener listener) { mLoadingListener = listener; }

    /**
     * Ignored: the refresh header stays hidden and onRefresh is never called, unlike the real one.
     */
    public void setPullRefreshEnabled(boolean enabled) {}

    public void setFootViewText(String loading, String noMore) {
        mLoadingHint = loading;
        mNoMoreHint = noMore;
        mFootView.setText(isNoMore ? noMore : loading);
    }

    public void setNoMore(boolean noMore) {
        isLoadingData = false;
        isNoMore = noMore;
        mFootView.setText(noMore ? mNoMoreHint : mLoadingHint);
        mFootView.setVisibility(noMore ? VISIBLE : GONE);
    }

    public void refreshComplete() {
        setNoMore(false);
    }

    public void loadMoreComplete() {
        isLoadingData = false;
        if (!isNoMore) mFootView.setVisibility(GONE);
    }

    @Override public void setAdapter(Adapter adapter) {
        if (mInner != null) mInner.unregisterAdapterDataObserver(mInnerObserver);
        mInner = adapter;
        mWrap = adapter == null ? null : new WrapAdapter();
        if (adapter != null) adapter.registerAdapterDataObserver(mInnerObserver);
        super.setAdapter(mWrap);
    }

    /** The caller's adapter, not the wrapper (as in the real one). */
    @Override public Adapter getAdapter() { return mInner; }

    /**
     * Fires when the list can scroll up but not down, instead of the real one's
     * last-visible-position check, so a list that fits the view never loads more.
     */
    @Override public void onScrollStateChanged(int state) {
        if (state == SCROLL_STATE_IDLE && mLoadingListener != null && !isLoadingData && !isNoMore
                && mInner != null && mInner.getItemCount() > 0 && canScrollVertically(-1) && !canScrollVertically(1)) {
            isLoadingData = true;
            mFootView.setText(mLoadingHint);
            mFootView.setVisibility(VISIBLE);
            mLoadingListener.onLoadMore();
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        @Override public int getItemCount() { return mInner.getItemCount() + 2; }

        @Override public int getItemViewType(int position) {
            if (position == 0) return TYPE_REFRESH_HEADER;
            int adjusted = position - 1;
            return adjusted < mInner.getItemCount() ? mInner.getItemViewType(adjusted) : TYPE_FOOTER;
        }

        @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View fixed = viewType == TYPE_REFRESH_HEADER ? mRefreshHeader : viewType == TYPE_FOOTER ? mFootView : null;
            return fixed != null ? new ViewHolder(fixed) {} : mInner.onCreateViewHolder(parent, viewType);
        }

        @Override @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            int adjusted = position - 1;
            if (adjusted >= 0 && adjusted < mInner.getItemCount()) mInner.onBindViewHolder(holder, adjusted);
        }
    }
}
