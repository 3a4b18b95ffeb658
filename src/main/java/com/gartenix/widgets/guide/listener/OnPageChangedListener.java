package com.gartenix.widgets.guide.listener;

/** Told the index of the guide page now shown. */
public interface OnPageChangedListener {
    void onPageChanged(int page);
}
