// Stand-in for com.bumptech.glide.load.resource.bitmap.BitmapTransformation (Glide 3.7): subclasses implement
// transform(pool, bitmap, outWidth, outHeight); the request calls the public transform(bitmap, w, h)
// (the real one's Transformation entry point), which sizes to the bitmap when the view had no size yet.
package com.bumptech.glide.load.resource.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public abstract class BitmapTransformation {
    private static final BitmapPool POOL = new BitmapPool() {
        @Override public Bitmap get(int width, int height, Bitmap.Config config) {
            return Bitmap.createBitmap(width, height, config != null ? config : Bitmap.Config.ARGB_8888);
        }
    };

    public BitmapTransformation(Context context) {}

    public final Bitmap transform(Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap out = transform(POOL, toTransform, outWidth > 0 ? outWidth : toTransform.getWidth(), outHeight > 0 ? outHeight : toTransform.getHeight());
        return out != null ? out : toTransform;
    }

    protected abstract Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight);
}
