/*
 * Accepts an activity, an int type and a root FrameLayout, and neither the constructor nor
 * setRootFrameLayout stores or uses them.
 */
package com.gartenix.widgets.guide;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * 长按遮罩（应用只创建它并设置根布局）
 */
public class ItemLongClickMaskHelper {
    public ItemLongClickMaskHelper(Activity activity, int type) {
    }

    public void setRootFrameLayout(FrameLayout root) {
    }
}
