/*
 * Shows guide pages one at a time, each as a full-screen layer added to the activity's decor view.
 * It records under the builder's label, in the activity's private preferences, that the guide was
 * shown. show starts at page 0 unless there are no pages, a layer is already up, or the flag is
 * set and alwaysShow is off. showPage swaps in the requested page; a position past either end
 * calls remove, which drops the layer, writes the flag and notifies the guide listener.
 */
package com.gartenix.widgets.guide.core;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gartenix.widgets.guide.model.GuidePage;

/** 在界面上逐页显示引导 */
public class Controller {
    private static final String PREFS = "NewbieGuide";

    private final NewbieGuide.Builder builder;
    private final Activity activity;
    private FrameLayout current;
    /**
     * -1 means that no page is shown; removeCurrent reads the page at index, so index must stay
     * valid while current is non-null.
     */
    private int index = -1;

    Controller(NewbieGuide.Builder builder) {
        this.builder = builder;
        this.activity = builder.activity;
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
    }

    /** 显示第一页（已显示过且未 alwaysShow 时不显示） */
    public void show() {
        if (builder.guidePages.isEmpty() || current != null) return;
        if (!builder.alwaysShow && prefs().getBoolean(builder.label, false)) return;
        showPage(0);
        if (builder.onGuideChangedListener != null) builder.onGuideChangedListener.onShowed(this);
    }

    /** 显示第 position 页；超出最后一页则关闭 */
    public void showPage(int position) {
        if (position < 0 || position >= builder.guidePages.size()) {
            remove();
            return;
        }
        // Runs before index changes, so the exit animation comes from the page being left and not
        // from the new one.
        removeCurrent();
        final GuidePage page = builder.guidePages.get(position);
        index = position;
        FrameLayout layer = new FrameLayout(activity);
        layer.setClickable(true); // 拦截下层界面的点击
        View view = LayoutInflater.from(activity).inflate(page.getLayoutResId(), layer, false);
        layer.addView(view);
        for (int id : page.getClickToDismissIds()) {
            View v = view.findViewById(id);
            // These views close the whole guide, not just this page, and mark it as shown.
            if (v != null) v.setOnClickListener(x -> remove());
        }
        // Moves to the next page; on the last one, index + 1 equals the page count, so with 2
        // pages a tap on page 1 calls showPage(2), which removes the guide.
        if (page.isEverywhereCancelable()) layer.setOnClickListener(x -> showPage(index + 1));
        ((ViewGroup) activity.getWindow().getDecorView()).addView(layer,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        current = layer;
        if (page.getEnterAnimation() != null) layer.startAnimation(page.getEnterAnimation());
        if (page.getOnLayoutInflatedListener() != null) page.getOnLayoutInflatedListener().onLayoutInflated(view, this);
        if (builder.onPageChangedListener != null) builder.onPageChangedListener.onPageChanged(position);
    }

    /** 关闭引导并记为已显示 */
    public void remove() {
        // With nothing on screen, remove writes no flag and makes no callback.
        if (current == null) return;
        removeCurrent();
        index = -1;
        prefs().edit().putBoolean(builder.label, true).apply();
        if (builder.onGuideChangedListener != null) builder.onGuideChangedListener.onRemoved(this);
    }

    private void removeCurrent() {
        if (current == null) return;
        FrameLayout layer = current;
        current = null;
        GuidePage page = builder.guidePages.get(index);
        layer.clearAnimation();
        if (page.getExitAnimation() != null) layer.startAnimation(page.getExitAnimation());
        ViewGroup parent = (ViewGroup) layer.getParent();
        if (parent != null) parent.removeView(layer);
    }
}
