// Stand-in for android.support.v7.widget.GridLayoutManager (support library): spanCount equal cells per row.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    private final int mSpanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        // Real class throws below 1; no check here.
        mSpanCount = spanCount;
    }

    @Override int spanCount() { return mSpanCount; }
}
