/*
 * Loads banner images into an ImageView with Glide, centre-cropped, with gray7 shown while loading
 * and on failure. A String path not starting with "http" is prefixed with Api's app base URL. Any
 * other path object is handed to Glide as is, and nothing loads when context is null.
 */
package com.gartenix.Jiuji.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.gartenix.Jiuji.R;
import com.gartenix.Jiuji.base.Api;
import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        String url = null;
        if (path instanceof String) {
            url = (String) path;
            if (!url.startsWith("http")) {
                url = Api.INSTANCE.getAPP_BASE_URL() + path;
            }
        }
        //Glide 加载图片简单用法
        if (context != null) {
            if (!TextUtils.isEmpty(url)) {
                Glide.with(context).load(url).centerCrop().placeholder(R.color.gray7).error(R.color.gray7).into(imageView);
            } else {
                Glide.with(context).load(path).centerCrop().placeholder(R.color.gray7).error(R.color.gray7).into(imageView);
            }
        }
    }
}
