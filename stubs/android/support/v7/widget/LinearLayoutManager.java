// Stand-in for android.support.v7.widget.LinearLayoutManager (support library): a vertical list; RecyclerView lays
// it out.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {}
}
