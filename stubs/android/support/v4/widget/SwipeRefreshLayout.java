// Stand-in for android.support.v4.widget.SwipeRefreshLayout (support library): holds one content child; a downward
// pull of more than 64 dp while no visible descendant can scroll up starts refreshing (a ring in the first scheme
// colour) and calls the listener.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeRefreshLayout extends ViewGroup {
    public interface OnRefreshListener { void onRefresh(); }

    private final int mTouchSlop;
    private final float mDensity;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRefreshListener mListener;
    private boolean mRefreshing, mBeingDragged;
    private float mDownY;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDensity = getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * mDensity);
        setWillNotDraw(false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) { mListener = listener; }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        invalidate();
    }

    public boolean isRefreshing() { return mRefreshing; }

    public void setColorSchemeResources(int... colorResIds) { if (colorResIds.length > 0) mPaint.setColor(getContext().getColor(colorResIds[0])); }

    /**
     * Searches every visible descendant, unlike the support library, which asks only its content
     * child, or a callback that was set, whether it can scroll up.
     */
    private static boolean canScrollUp(View v) {
        if (v.getVisibility() != VISIBLE) return false;
        if (v.canScrollVertically(-1)) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (canScrollUp(((ViewGroup) v).getChildAt(i))) return true;
        return false;
    }

    private void track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged && isEnabled() && !mRefreshing && ev.getY() - mDownY > mTouchSlop && getChildCount() > 0 && !canScrollUp(getChildAt(0))) mBeingDragged = true;
                break;
            case MotionEvent.ACTION_UP:
                if (mBeingDragged && ev.getY() - mDownY > 64 * mDensity) {
                    setRefreshing(true);
                    if (mListener != null) mListener.onRefresh();
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
    }

    @Override public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        return mBeingDragged;
    }

    @Override public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            c.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + c.getMeasuredWidth(), getPaddingTop() + c.getMeasuredHeight());
        }
    }

    @Override protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // A still circle; the support library's indicator is animated and follows the finger while
        // it is being pulled.
        if (mRefreshing) canvas.drawCircle(getWidth() / 2f, 40 * mDensity, 12 * mDensity, mPaint);
    }
}
