package com.gartenix.widgets.guide.listener;

import android.view.View;

import com.gartenix.widgets.guide.core.Controller;

/** Handed each guide page's inflated view and the guide's controller. */
public interface OnLayoutInflatedListener {
    void onLayoutInflated(View view, Controller controller);
}
