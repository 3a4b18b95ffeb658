// Stand-in for com.youth.banner.loader.ImageLoader (youth banner 1.4): the base of a banner's image loader.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public abstract class ImageLoader implements Serializable { public abstract void displayImage(Context context, Object path, ImageView imageView); }
