package com.gartenix.widgets.guide;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * Holds the root FrameLayout over which an item's long-click mask is laid. The app only
 * creates it and sets its root (FirstLoginActivity1.initItemLongClickMaskHelper, never called),
 * so that is all it does.
 */
public class ItemLongClickMaskHelper {
    public ItemLongClickMaskHelper(Activity activity, int type) {
    }

    public void setRootFrameLayout(FrameLayout root) {
    }
}
