// Stand-in for com.bumptech.glide.Glide (Glide 3.7): the entry point, Glide.with(context).load(model)...into(view).
package com.bumptech.glide;

import android.content.Context;

public class Glide {
    private Glide() {}

    /**
     * New manager per call; real Glide reuses one per lifecycle.
     */
    public static RequestManager with(Context context) { return new RequestManager(context); }
}
