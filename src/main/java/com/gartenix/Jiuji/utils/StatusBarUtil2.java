/*
 * Colors a window's status bar while content is laid out beneath it; icon darkness is passed on to
 * StatusBarUtil.setIconDark.
 */
package com.gartenix.Jiuji.utils;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏（按 Window）：内容延伸到状态栏下
 */
public class StatusBarUtil2 {

    public static void setStatusBarColor(Window window, int color) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setStatusBarColor below only shows once the translucent flag is cleared and this flag is
        // set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // ORs the layout flags onto the current bits, so flags set elsewhere stay on.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(color);
    }

    public static void setStatusBarDarkIcon(Window window, boolean dark) {
        StatusBarUtil.setIconDark(window, dark);
    }
}
