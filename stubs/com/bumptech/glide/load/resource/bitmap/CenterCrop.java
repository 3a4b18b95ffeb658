// Stand-in for com.bumptech.glide.load.resource.bitmap.CenterCrop (Glide 3.7): scales to cover the out size and
// crops the centre.
package com.bumptech.glide.load.resource.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public class CenterCrop extends BitmapTransformation {
    public CenterCrop(Context context) { super(context); }

    @Override protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int w = toTransform.getWidth(), h = toTransform.getHeight();
        if (w == outWidth && h == outHeight) return toTransform;
        float scale, dx = 0, dy = 0;
        if (w * outHeight > outWidth * h) {
            scale = (float) outHeight / h;
            dx = (outWidth - w * scale) * 0.5f;
        } else {
            scale = (float) outWidth / w;
            dy = (outHeight - h * scale) * 0.5f;
        }
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        m.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        // Glide's own centerCrop copies the source's hasAlpha onto the result bitmap; this stub
        // leaves the pool bitmap's setting as it is.
        Bitmap result = pool.get(outWidth, outHeight, toTransform.getConfig());
        new Canvas(result).drawBitmap(toTransform, m, new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
