// Stand-in for android.support.v7.widget.RecyclerView (support library): creates and binds a view holder for every
// adapter position (no recycling), lays the item views out through its LayoutManager (linear or grid, with the
// ItemDecoration offsets), scrolls by dragging, and rebinds on the adapter's notify* calls.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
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
        int mPosition = NO_POSITION;
        int mItemViewType = -1;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return mPosition;
        }

        public final int getLayoutPosition() {
            return mPosition;
        }

        public final int getItemViewType() {
            return mItemViewType;
        }
    }

    public static abstract class AdapterDataObserver {
        public void onChanged() {
        }
    }

    public static abstract class Adapter<VH extends ViewHolder> {
        private final List<AdapterDataObserver> mObservers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver o : new ArrayList<>(mObservers)) o.onChanged();
        }

        public final void notifyItemChanged(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        public final void notifyItemInserted(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        public final void notifyItemRemoved(int position) {
            notifyDataSetChanged();
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            mObservers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            mObservers.remove(observer);
        }
    }

    public static abstract class LayoutManager {
        RecyclerView mRecyclerView;

        int orientation() {
            return LinearLayoutManager.VERTICAL;
        }

        int spanCount() {
            return 1;
        }

        void changed() {
            if (mRecyclerView != null) mRecyclerView.requestLayout();
        }
    }

    public static abstract class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }

        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }
    }

    public static class State {
        int mItemCount;

        public int getItemCount() {
            return mItemCount;
        }
    }

    private final List<ViewHolder> mHolders = new ArrayList<>();
    private final List<ItemDecoration> mDecorations = new ArrayList<>();
    private final State mState = new State();
    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            fillItems();
        }
    };
    private final int mTouchSlop;
    private Adapter mAdapter;
    private LayoutManager mLayout;
    private boolean mBinding, mDirty, mDragging;
    private int mContent, mCross;
    private float mLast;

    public RecyclerView(Context context) {
        this(context, null);
    }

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

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (mLayout != null) mLayout.mRecyclerView = null;
        mLayout = layout;
        if (layout != null) layout.mRecyclerView = this;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    public void addItemDecoration(ItemDecoration decor) {
        mDecorations.add(decor);
        setWillNotDraw(false);
        requestLayout();
    }

    public int getChildAdapterPosition(View child) {
        for (ViewHolder h : mHolders) if (h.itemView == child) return h.mPosition;
        return NO_POSITION;
    }

    /** Called when a drag starts (SCROLL_STATE_DRAGGING) and ends (SCROLL_STATE_IDLE). */
    public void onScrollStateChanged(int state) {
    }

    /** Creates or rebinds one holder per adapter position; the holder is replaced when the view type changes. */
    private void fillItems() {
        if (mBinding) {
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
                        if (h.itemView.getParent() instanceof ViewGroup) ((ViewGroup) h.itemView.getParent()).removeView(h.itemView);
                        addView(h.itemView, i);
                    }
                    h.mPosition = i;
                    mAdapter.onBindViewHolder(h, i);
                }
                while (mHolders.size() > n) removeView(mHolders.remove(mHolders.size() - 1).itemView);
            } while (mDirty);
        } finally {
            mBinding = false;
        }
        requestLayout();
        invalidate();
    }

    private boolean vertical() {
        return mLayout == null || mLayout.orientation() == LinearLayoutManager.VERTICAL;
    }

    /** Measures (and when layout is true, places) the items; returns the content length along the scroll axis. */
    private int place(boolean layout, int widthSpec, int heightSpec) {
        mState.mItemCount = mHolders.size();
        if (mLayout == null) return 0;
        int pl = getPaddingLeft(), pt = getPaddingTop();
        int span = Math.max(1, mLayout.spanCount());
        int avail = MeasureSpec.getSize(widthSpec) - pl - getPaddingRight();
        int pos = vertical() ? pt : pl, col = 0, lineSize = 0;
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
            int hor = off.left + off.right + lp.leftMargin + lp.rightMargin, ver = off.top + off.bottom + lp.topMargin + lp.bottomMargin;
            if (vertical()) {
                int cell = avail / span;
                v.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY), hor, lp.width),
                        getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), ver, lp.height));
                int left = pl + avail * col / span + off.left + lp.leftMargin, top = pos + off.top + lp.topMargin;
                if (layout) v.layout(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight());
                lineSize = Math.max(lineSize, v.getMeasuredHeight() + ver);
                if (++col == span) {
                    pos += lineSize;
                    col = lineSize = 0;
                }
            } else {
                v.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), hor, lp.width),
                        getChildMeasureSpec(heightSpec, pt + getPaddingBottom() + ver, lp.height));
                int left = pos + off.left + lp.leftMargin, top = pt + off.top + lp.topMargin;
                if (layout) v.layout(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight());
                pos += v.getMeasuredWidth() + hor;
                lineSize = Math.max(lineSize, v.getMeasuredHeight() + ver);
            }
        }
        if (vertical()) return pos + lineSize + getPaddingBottom();
        mCross = lineSize + pt + getPaddingBottom();
        return pos + getPaddingRight();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int content = place(false, widthSpec, heightSpec);
        int w = MeasureSpec.getSize(widthSpec), h = MeasureSpec.getSize(heightSpec);
        if (vertical()) h = resolveSize(content, heightSpec);
        else {
            w = resolveSize(content, widthSpec);
            h = resolveSize(mCross, heightSpec);
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mContent = place(true, MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
        scrollTo(getScrollX(), getScrollY());
    }

    @Override
    public void scrollTo(int x, int y) {
        int max = Math.max(0, mContent - (vertical() ? getHeight() : getWidth()));
        if (vertical()) super.scrollTo(0, Math.max(0, Math.min(y, max)));
        else super.scrollTo(Math.max(0, Math.min(x, max)), 0);
    }

    @Override
    protected int computeVerticalScrollRange() {
        return vertical() ? mContent : getHeight();
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return vertical() ? getWidth() : mContent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        drag(e);
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        drag(e);
        return true;
    }

    private void drag(MotionEvent e) {
        float p = vertical() ? e.getY() : e.getX();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLast = p;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(p - mLast) > mTouchSlop) {
                    mDragging = true;
                    mLast = p;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                    onScrollStateChanged(SCROLL_STATE_DRAGGING);
                }
                if (mDragging) {
                    int d = (int) (mLast - p);
                    mLast = p;
                    scrollBy(vertical() ? 0 : d, vertical() ? d : 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    onScrollStateChanged(SCROLL_STATE_IDLE);
                }
                break;
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration d : mDecorations) d.onDraw(c, this, mState);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return vertical() ? new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                : new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
