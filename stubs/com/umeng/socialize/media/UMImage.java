// Stand-in for com.umeng.socialize.media.UMImage (Umeng share): an image by URL (a shared page's thumbnail).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public UMImage(Context context, String url) {}
}
