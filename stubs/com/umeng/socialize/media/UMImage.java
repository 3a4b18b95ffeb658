// Stand-in for com.umeng.socialize.media.UMImage (Umeng share): an image by URL (a shared page's thumbnail).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;

    public UMImage(Context context, String url) { this.url = url; }
}
