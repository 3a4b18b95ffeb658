/*
 * Callback that Controller makes with the position of each page after that page is displayed.
 */
package com.gartenix.widgets.guide.listener;

/** 引导翻页回调 */
public interface OnPageChangedListener {
    void onPageChanged(int page);
}
