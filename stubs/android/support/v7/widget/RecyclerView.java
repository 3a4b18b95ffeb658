// Stand-in for android.support.v7.widget.RecyclerView (support library): creates and binds a view holder for every
// adapter position (no recycling; rebinds on notifyDataSetChanged), lays the item views out in a vertical list or
// grid (its LayoutManager) with the ItemDecoration offsets, and scrolls by dragging.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
    public static final int NO_POSITION = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    public static abstract class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION, mItemViewType = -1;

        /**
         * A null itemView is accepted here, unlike the support library, which throws
         * IllegalArgumentException.
         */
        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public final int getLayoutPosition() { return mPosition; }
    }

    public static abstract class AdapterDataObserver {
        public void onChanged() {}
    }

    public static abstract class Adapter<VH extends ViewHolder> {
        private final List<AdapterDataObserver> mObservers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) { return 0; }

        public final void notifyDataSetChanged() { for (AdapterDataObserver o : new ArrayList<>(mObservers)) o.onChanged(); }

        public void registerAdapterDataObserver(AdapterDataObserver observer) { mObservers.add(observer); }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) { mObservers.remove(observer); }
    }

    public static abstract class LayoutManager {
        int spanCount() { return 1; }
    }

    public static abstract class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) { outRect.set(0, 0, 0, 0); }
    }

    public static class State {
    }

    private final List<ViewHolder> mHolders = new ArrayList<>();
    private final List<ItemDecoration> mDecorations = new ArrayList<>();
    private final State mState = new State();
    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override public void onChanged() { fillItems(); }
    };
    private final int mTouchSlop;
    private Adapter mAdapter;
    private LayoutManager mLayout;
    private boolean mBinding, mDirty, mDragging;
    private int mContent;
    private float mLastY;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) mAdapter.unregisterAdapterDataObserver(mObserver);
        for (ViewHolder h : mHolders) removeView(h.itemView);
        mHolders.clear();
        mAdapter = adapter;
        if (adapter != null) adapter.registerAdapterDataObserver(mObserver);
        scrollTo(0, 0);
        fillItems();
    }

    public Adapter getAdapter() { return mAdapter; }

    public void setLayoutManager(LayoutManager layout) {
        mLayout = layout;
        requestLayout();
    }

    public LayoutManager getLayoutManager() { return mLayout; }

    public void addItemDecoration(ItemDecoration decor) {
        mDecorations.add(decor);
        requestLayout();
    }

    public int getChildAdapterPosition(View child) {
        for (ViewHolder h : mHolders) if (h.itemView == child) return h.mPosition;
        return NO_POSITION;
    }

    /** Called when a drag starts (SCROLL_STATE_DRAGGING) and ends (SCROLL_STATE_IDLE). */
    public void onScrollStateChanged(int state) {}

    /** One holder per adapter position, replaced when the position's view type changes; then all are bound. */
    @SuppressWarnings("unchecked")
    private void fillItems() {
        if (mBinding) { // notified while binding: run again afterwards
            mDirty = true;
            return;
        }
        mBinding = true;
        try {
            do {
                mDirty = false;
                int n = mAdapter == null ? 0 : mAdapter.getItemCount();
                for (int i = 0; i < n; i++) {
                    int type = mAdapter.getItemViewType(i);
                    ViewHolder h = i < mHolders.size() ? mHolders.get(i) : null;
                    if (h == null || h.mItemViewType != type) {
                        if (h != null) removeView(h.itemView);
                        h = mAdapter.onCreateViewHolder(this, type);
                        h.mItemViewType = type;
                        if (i < mHolders.size()) mHolders.set(i, h);
                        else mHolders.add(h);
                        // Detaches a view that already has a parent, unlike the support library,
                        // which throws IllegalStateException when a newly created holder's view is
                        // attached.
                        if (h.itemView.getParent() instanceof ViewGroup) ((ViewGroup) h.itemView.getParent()).removeView(h.itemView);
                        addView(h.itemView, i);
                    }
                    h.mPosition = i;
                    mAdapter.onBindViewHolder(h, i);
                }
                while (mHolders.size() > n) removeView(mHolders.remove(mHolders.size() - 1).itemView);
            } while (mDirty);
        } finally { mBinding = false; }
        requestLayout();
    }

    /** Measures and, if layout, places the items in rows of spanCount cells; returns the content height. */
    private int place(boolean layout, int width) {
        if (mLayout == null) return 0;
        int span = mLayout.spanCount(), avail = width - getPaddingLeft() - getPaddingRight();
        int y = getPaddingTop(), col = 0, rowHeight = 0;
        Rect off = new Rect(), tmp = new Rect();
        for (ViewHolder h : mHolders) {
            View v = h.itemView;
            if (v.getVisibility() == GONE) continue;
            off.setEmpty();
            for (ItemDecoration d : mDecorations) {
                tmp.setEmpty();
                d.getItemOffsets(tmp, v, this, mState);
                off.set(off.left + tmp.left, off.top + tmp.top, off.right + tmp.right, off.bottom + tmp.bottom);
            }
            MarginLayoutParams lp = (MarginLayoutParams) v.getLayoutParams();
            int ver = off.top + off.bottom + lp.topMargin + lp.bottomMargin;
            v.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(avail / span, MeasureSpec.EXACTLY), off.left + off.right + lp.leftMargin + lp.rightMargin, lp.width),
                    getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), ver, lp.height));
            int left = getPaddingLeft() + avail * col / span + off.left + lp.leftMargin, top = y + off.top + lp.topMargin;
            if (layout) v.layout(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, v.getMeasuredHeight() + ver);
            if (++col == span) {
                y += rowHeight;
                col = rowHeight = 0;
            }
        }
        return y + rowHeight + getPaddingBottom();
    }

    @Override protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthSpec), resolveSize(place(false, MeasureSpec.getSize(widthSpec)), heightSpec));
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mContent = place(true, r - l);
        scrollTo(0, getScrollY());
    }

    /**
     * Clamps the position and scrolls the whole content, unlike the support library, where
     * scrollTo only logs a warning and does not scroll.
     */
    @Override public void scrollTo(int x, int y) { super.scrollTo(0, Math.max(0, Math.min(y, mContent - getHeight()))); }

    @Override protected int computeVerticalScrollRange() { return mContent; }

    @Override public boolean onInterceptTouchEvent(MotionEvent e) {
        drag(e);
        return mDragging;
    }

    @Override public boolean onTouchEvent(MotionEvent e) {
        drag(e);
        return true;
    }

    private void drag(MotionEvent e) {
        float y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(y - mLastY) > mTouchSlop) {
                    mDragging = true;
                    mLastY = y;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                    onScrollStateChanged(SCROLL_STATE_DRAGGING);
                }
                if (mDragging) scrollBy(0, (int) (mLastY - y));
                if (mDragging) mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Scrolling stops as soon as the finger lifts; the support library flings on the
                // release velocity and reports SCROLL_STATE_SETTLING while it does.
                if (mDragging) {
                    mDragging = false;
                    onScrollStateChanged(SCROLL_STATE_IDLE);
                }
                break;
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() { return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT); }

    @Override public LayoutParams generateLayoutParams(AttributeSet attrs) { return new MarginLayoutParams(getContext(), attrs); }

    @Override protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override protected boolean checkLayoutParams(LayoutParams p) { return p instanceof MarginLayoutParams; }
}
