/*
 * Status bar helpers: set the bar colour, switch its icons between light and dark through the
 * light-status-bar flag, and insert a coloured view of status bar height. setWhiteStatusBar
 * combines a white colour with dark icons.
 */
package com.gartenix.Jiuji.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏
 */
public class StatusBarUtil {

    /** 白色状态栏，深色图标 */
    public static void setWhiteStatusBar(Activity activity) {
        setStatusBarColor(activity, Color.WHITE);
        StatusBarLightModeNew(activity);
    }

    /** 在 parent 顶部加一条状态栏高度的色块，返回该 View */
    public static View addStatusBarView(ViewGroup parent, int colorRes) {
        View statusBarView = new View(parent.getContext());
        // colorRes is a resource id, not a colour value.
        statusBarView.setBackgroundColor(parent.getResources().getColor(colorRes));
        // Index 0 puts it first among the parent's children.
        parent.addView(statusBarView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getStatusBarHeight(parent)));
        return statusBarView;
    }

    /** 深色模式：浅色图标 */
    public static void StatusBarDarkMode(Activity activity) {
        setIconDark(activity.getWindow(), false);
    }

    /** 浅色模式：深色图标 */
    public static void StatusBarLightModeNew(Activity activity) {
        setIconDark(activity.getWindow(), true);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // Translucent status must be cleared and system bar backgrounds enabled for
        // setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    static void setIconDark(Window window, boolean dark) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // OR sets and AND-NOT clears the light-status-bar flag, leaving the other visibility flags
        // as they were.
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    private static int getStatusBarHeight(View view) {
        int id = view.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Falls back to 0 when the system dimen is not found.
        return id > 0 ? view.getResources().getDimensionPixelSize(id) : 0;
    }
}
