// Stand-in for android.support.v4.app.Fragment (support library): the framework's android.app.Fragment does the
// work (lifecycle, arguments, child manager); getActivity() is the framework's final one and returns an Activity.
package android.support.v4.app;

import android.view.View;

public class Fragment extends android.app.Fragment {
    public Fragment() {}

    /** The fragment's view; throws when onCreateView has not made one (as the support library does). */
    public final View requireView() {
        View view = getView();
        if (view == null) throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        return view;
    }
}
