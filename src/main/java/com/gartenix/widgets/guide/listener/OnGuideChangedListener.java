/*
 * Callbacks that Controller makes after a guide's first page is shown and after the guide is
 * removed.
 */
package com.gartenix.widgets.guide.listener;

import com.gartenix.widgets.guide.core.Controller;

/** 引导显示、移除回调 */
public interface OnGuideChangedListener {
    void onShowed(Controller controller);

    void onRemoved(Controller controller);
}
