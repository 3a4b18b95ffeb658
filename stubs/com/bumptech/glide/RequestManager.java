// Stand-in for com.bumptech.glide.RequestManager (Glide 3.7): starts a request for a URL/path String, a File or
// any other model.
package com.bumptech.glide;

import android.content.Context;

import java.io.File;

public class RequestManager {
    private final Context context;

    RequestManager(Context context) { this.context = context; }

    public DrawableTypeRequest<String> load(String string) { return new DrawableTypeRequest<>(context, string); }

    public DrawableTypeRequest<File> load(File file) { return new DrawableTypeRequest<>(context, file); }

    public <T> DrawableTypeRequest<T> load(T model) { return new DrawableTypeRequest<>(context, model); }
}
