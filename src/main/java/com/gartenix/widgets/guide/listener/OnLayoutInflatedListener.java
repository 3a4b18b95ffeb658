/*
 * Callback that Controller makes with each page's inflated view once it is on screen, together
 * with the controller itself.
 */
package com.gartenix.widgets.guide.listener;

import android.view.View;

import com.gartenix.widgets.guide.core.Controller;

/** 引导页布局加载完成回调 */
public interface OnLayoutInflatedListener {
    void onLayoutInflated(View view, Controller controller);
}
