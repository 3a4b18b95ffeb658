// Stand-in for android.support.v4.view.ViewPager (support library): shows the adapter's current page (its
// neighbours stay instantiated, hidden), switches on setCurrentItem or a horizontal swipe of more than a quarter of
// its width, and tells the OnPageChangeListeners.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ViewPager extends ViewGroup {
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private final Map<Integer, Object> mItems = new TreeMap<>();
    private final List<OnPageChangeListener> mListeners = new ArrayList<>();
    private final int mTouchSlop;
    private PagerAdapter mAdapter;
    private int mCurItem;
    private float mDownX, mDownY;
    private boolean mDragging;

    public ViewPager(Context context) { this(context, null); }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.setViewPagerObserver(null);
            mAdapter.startUpdate(this);
            for (Map.Entry<Integer, Object> e : mItems.entrySet()) mAdapter.destroyItem(this, e.getKey(), e.getValue());
            mAdapter.finishUpdate(this);
            mItems.clear();
        }
        mAdapter = adapter;
        mCurItem = 0;
        if (adapter != null) adapter.setViewPagerObserver(() -> {
            mCurItem = Math.max(0, Math.min(mCurItem, mAdapter.getCount() - 1));
            populate();
        });
        populate();
    }

    public PagerAdapter getAdapter() { return mAdapter; }

    /**
     * Jumps straight to the page and reports one onPageScrolled at offset 0, unlike the support
     * library, which smooth-scrolls after the first layout and reports offsets as the page moves.
     */
    public void setCurrentItem(int item) {
        if (mAdapter == null || mAdapter.getCount() <= 0) return;
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        boolean changed = item != mCurItem;
        mCurItem = item;
        populate();
        if (!changed) return;
        for (OnPageChangeListener l : new ArrayList<>(mListeners)) l.onPageSelected(item);
        for (OnPageChangeListener l : new ArrayList<>(mListeners)) l.onPageScrolled(item, 0f, 0);
    }

    public int getCurrentItem() { return mCurItem; }

    public void addOnPageChangeListener(OnPageChangeListener listener) { mListeners.add(listener); }

    public void removeOnPageChangeListener(OnPageChangeListener listener) { mListeners.remove(listener); }

    /** Keeps the pages within one of the current one instantiated, destroys the rest, marks the primary one. */
    private void populate() {
        if (mAdapter == null) return;
        int n = mAdapter.getCount();
        mAdapter.startUpdate(this);
        for (Iterator<Map.Entry<Integer, Object>> it = mItems.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, Object> e = it.next();
            if (Math.abs(e.getKey() - mCurItem) > 1 || e.getKey() >= n) {
                mAdapter.destroyItem(this, e.getKey(), e.getValue());
                it.remove();
            }
        }
        for (int p = Math.max(0, mCurItem - 1); p <= Math.min(n - 1, mCurItem + 1); p++) {
            if (!mItems.containsKey(p)) mItems.put(p, mAdapter.instantiateItem(this, p));
        }
        if (n > 0) mAdapter.setPrimaryItem(this, mCurItem, mItems.get(mCurItem));
        mAdapter.finishUpdate(this);
        for (int i = 0; i < getChildCount(); i++) showIfCurrent(getChildAt(i));
        requestLayout();
    }

    private void showIfCurrent(View child) {
        Object cur = mAdapter == null ? null : mItems.get(mCurItem);
        child.setVisibility(cur != null && mAdapter.isViewFromObject(child, cur) ? VISIBLE : GONE);
    }

    @Override public void onViewAdded(View child) {
        super.onViewAdded(child);
        showIfCurrent(child); // fragment views arrive when their manager adds them
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c.getVisibility() != GONE) c.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c.getVisibility() != GONE) c.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + c.getMeasuredWidth(), getPaddingTop() + c.getMeasuredHeight());
        }
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) { return swipe(ev); }

    @Override public boolean onTouchEvent(MotionEvent ev) {
        swipe(ev);
        return true;
    }

    /** Tracks a horizontal swipe; scroll states: 1 dragging, 0 idle. */
    private boolean swipe(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                    for (OnPageChangeListener l : new ArrayList<>(mListeners)) l.onPageScrollStateChanged(1);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mDragging) break;
                mDragging = false;
                // Only the distance matters here; the support library also flings on swipe
                // velocity and reports a settling state (2) before idle, which this stub never
                // reports.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dx) > getWidth() / 4f) setCurrentItem(mCurItem + (dx < 0 ? 1 : -1));
                for (OnPageChangeListener l : new ArrayList<>(mListeners)) l.onPageScrollStateChanged(0);
                return true;
        }
        return mDragging;
    }
}
