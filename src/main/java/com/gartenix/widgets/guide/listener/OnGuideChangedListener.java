package com.gartenix.widgets.guide.listener;

import com.gartenix.widgets.guide.core.Controller;

/** Told when a guide is shown and when it is removed. */
public interface OnGuideChangedListener {
    void onShowed(Controller controller);

    void onRemoved(Controller controller);
}
