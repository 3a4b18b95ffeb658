// Stand-in for com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool (Glide 3.7): the pool a BitmapTransformation
// takes its output bitmaps from; this one hands out a fresh bitmap and keeps nothing.
package com.bumptech.glide.load.engine.bitmap_recycle;

import android.graphics.Bitmap;

public interface BitmapPool {
    Bitmap get(int width, int height, Bitmap.Config config);
}
