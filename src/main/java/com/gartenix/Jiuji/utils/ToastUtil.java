/*
 * Shows msg as a short toast; a null context skips it silently.
 */
package com.gartenix.Jiuji.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void show(Context context, String msg) {
        if (context != null) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
