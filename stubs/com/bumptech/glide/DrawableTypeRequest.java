// Stand-in for com.bumptech.glide.DrawableTypeRequest (Glide 3.7): into() shows the placeholder, then off the main
// thread fetches the model (http(s) URL through HttpURLConnection; a file, file:// or content:// otherwise), decodes
// it with BitmapFactory and applies the transformations (sized to the view when it is laid out), and sets the result
// into the view on the main thread; on failure the error drawable (else the placeholder). The latest request for a
// view wins.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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
    private int placeholderId, errorId;
    private BitmapTransformation[] transformations = {};

    DrawableTypeRequest(Context context, ModelType model) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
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

    public DrawableTypeRequest<ModelType> centerCrop() {
        return transform(new CenterCrop(context));
    }

    public DrawableTypeRequest<ModelType> transform(BitmapTransformation... transformations) {
        this.transformations = transformations;
        return this;
    }

    public void into(final ImageView view) {
        if (Looper.myLooper() != Looper.getMainLooper()) throw new IllegalArgumentException("You must call this method on the main thread");
        TARGETS.put(view, this);
        if (placeholderId != 0) view.setImageResource(placeholderId);
        else view.setImageDrawable(null);
        final int width = view.getWidth(), height = view.getHeight();
        final Handler main = new Handler(Looper.getMainLooper());
        POOL.execute(() -> {
            Bitmap bitmap = null;
            try {
                bitmap = decode();
                for (BitmapTransformation t : transformations) if (bitmap != null) bitmap = t.transform(bitmap, width, height);
            } catch (Exception | OutOfMemoryError ignored) {
                bitmap = null;
            }
            final Bitmap result = bitmap;
            main.post(() -> {
                if (TARGETS.get(view) != this) return;
                TARGETS.remove(view);
                if (result != null) view.setImageBitmap(result);
                else if (errorId != 0) view.setImageResource(errorId);
                else if (placeholderId != 0) view.setImageResource(placeholderId);
            });
        });
    }

    private Bitmap decode() throws IOException {
        Object m = model;
        if (m instanceof String && (((String) m).startsWith("http://") || ((String) m).startsWith("https://"))) {
            HttpURLConnection c = (HttpURLConnection) new URL((String) m).openConnection();
            c.setConnectTimeout(15000);
            c.setReadTimeout(15000);
            try {
                if (c.getResponseCode() / 100 != 2) throw new IOException("HTTP " + c.getResponseCode() + " for " + m);
                try (InputStream in = c.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                }
            } finally {
                c.disconnect();
            }
        }
        if (m instanceof String && ((String) m).contains("://")) {
            Uri uri = Uri.parse((String) m);
            m = "file".equals(uri.getScheme()) ? new File(uri.getPath()) : uri;
        }
        if (m instanceof String) m = new File((String) m);
        InputStream in = m instanceof File ? new FileInputStream((File) m)
                : m instanceof Uri ? context.getContentResolver().openInputStream((Uri) m) : null;
        if (in == null) throw new IOException("Cannot load model " + model);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }
}
