/*
 * Settings of one guide page that Controller reads when it shows the page: the layout to inflate,
 * the ids of views in it whose click closes the whole guide, whether a tap anywhere moves on, a
 * listener called with the inflated view, and the enter and exit animations. Each setter returns
 * this, so a page can be built in one chain.
 */
package com.gartenix.widgets.guide.model;

import android.view.animation.Animation;

import com.gartenix.widgets.guide.listener.OnLayoutInflatedListener;

/** 引导的一页：盖在界面上的布局 */
public class GuidePage {
    private int layoutResId;
    /**
     * Never null: it starts empty and setLayoutRes maps a null array to an empty one, so
     * Controller's loop over the ids needs no null check.
     */
    private int[] clickToDismissIds = new int[0];
    /**
     * On by default, so unless it is turned off a tap anywhere advances the guide.
     */
    private boolean everywhereCancelable = true;
    private OnLayoutInflatedListener onLayoutInflatedListener;
    private Animation enterAnimation, exitAnimation;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    /** @param ids 点击即关闭引导的控件 */
    public GuidePage setLayoutRes(int resId, int... ids) {
        layoutResId = resId;
        clickToDismissIds = ids == null ? new int[0] : ids;
        return this;
    }

    /** 点击任意处是否进入下一页（最后一页则关闭） */
    public GuidePage setEverywhereCancelable(boolean cancelable) {
        everywhereCancelable = cancelable;
        return this;
    }

    public GuidePage setOnLayoutInflatedListener(OnLayoutInflatedListener listener) {
        onLayoutInflatedListener = listener;
        return this;
    }

    public GuidePage setEnterAnimation(Animation animation) {
        enterAnimation = animation;
        return this;
    }

    public GuidePage setExitAnimation(Animation animation) {
        exitAnimation = animation;
        return this;
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    public int[] getClickToDismissIds() {
        return clickToDismissIds;
    }

    public boolean isEverywhereCancelable() {
        return everywhereCancelable;
    }

    public OnLayoutInflatedListener getOnLayoutInflatedListener() {
        return onLayoutInflatedListener;
    }

    public Animation getEnterAnimation() {
        return enterAnimation;
    }

    public Animation getExitAnimation() {
        return exitAnimation;
    }
}
