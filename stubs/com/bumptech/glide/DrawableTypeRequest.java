// Stand-in for com.bumptech.glide.DrawableTypeRequest (Glide 3.7): into() shows the placeholder, then off the main
// thread reads the model (an http(s) URL through HttpURLConnection, else a File or file path), decodes it with
// BitmapFactory, applies the transformations (sized by override(), else to the view if laid out) and sets the bitmap
// into the view on the main thread; on failure the error drawable (else the placeholder). A view's latest request wins.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DrawableTypeRequest<ModelType> {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "glide-source");
        t.setDaemon(true);
        return t;
    });
    private static final Map<ImageView, DrawableTypeRequest<?>> TARGETS = new WeakHashMap<>();
    private final Context context;
    private final ModelType model;
    private int placeholderId, errorId, overrideWidth, overrideHeight;
    private BitmapTransformation[] transformations = {};

    DrawableTypeRequest(Context context, ModelType model) {
        this.context = context;
        this.model = model;
    }

    public DrawableTypeRequest<ModelType> placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    public DrawableTypeRequest<ModelType> error(int resourceId) {
        errorId = resourceId;
        return this;
    }

    public DrawableTypeRequest<ModelType> override(int width, int height) {
        overrideWidth = width;
        overrideHeight = height;
        return this;
    }

    public DrawableTypeRequest<ModelType> centerCrop() { return transform(new CenterCrop(context)); }

    public DrawableTypeRequest<ModelType> transform(BitmapTransformation... transformations) {
        this.transformations = transformations;
        return this;
    }

    /**
     * Unlike Glide, this has no main-thread check, no memory or disk cache (each call reads and
     * decodes again) and no fade-in, and it does not wait for layout: a view not yet laid out
     * gives 0 by 0, so transformations size to the decoded bitmap.
     */
    public void into(ImageView view) {
        TARGETS.put(view, this);
        if (placeholderId != 0) view.setImageResource(placeholderId);
        else view.setImageDrawable(null);
        int width = overrideWidth > 0 ? overrideWidth : view.getWidth(), height = overrideHeight > 0 ? overrideHeight : view.getHeight();
        Handler main = new Handler(Looper.getMainLooper());
        POOL.execute(() -> {
            Bitmap bitmap;
            try {
                bitmap = decode();
                for (BitmapTransformation t : transformations) if (bitmap != null) bitmap = t.transform(bitmap, width, height);
            } catch (Exception | OutOfMemoryError e) { bitmap = null; }
            Bitmap result = bitmap;
            main.post(() -> {
                if (TARGETS.get(view) != this) return;
                TARGETS.remove(view);
                if (result != null) view.setImageBitmap(result);
                else if (errorId != 0 || placeholderId != 0) view.setImageResource(errorId != 0 ? errorId : placeholderId);
            });
        });
    }

    /**
     * Decodes at full size, without Glide's downsampling, and loads only String URLs or paths and
     * File models, where Glide also takes Uri, resource ids and byte arrays.
     */
    private Bitmap decode() throws IOException {
        String s = model instanceof String ? (String) model : null;
        if (s != null && (s.startsWith("http://") || s.startsWith("https://"))) {
            HttpURLConnection c = (HttpURLConnection) new URL(s).openConnection();
            c.setConnectTimeout(15000);
            c.setReadTimeout(15000);
            try {
                if (c.getResponseCode() / 100 != 2) throw new IOException("HTTP " + c.getResponseCode() + " for " + s);
                try (InputStream in = c.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                }
            } finally { c.disconnect(); }
        }
        File f = model instanceof File ? (File) model : s != null ? new File(s.startsWith("file://") ? s.substring(7) : s) : null;
        if (f == null) throw new IOException("Cannot load model " + model);
        try (InputStream in = new FileInputStream(f)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
