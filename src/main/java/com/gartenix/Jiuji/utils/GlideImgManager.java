/*
 * Builds Glide requests for ImageViews from either a URL string or a local file. Every overload
 * that takes a target ImageView fills in defaults and funnels into one of two full methods: the
 * eight-argument load for strings or the eight-argument loadFile for files. String paths not
 * starting with "http" are treated as relative and prefixed with Api's image URL. A drawable id of
 * -1 means no placeholder or error image. A GlideType picks an optional circle or rounded-corner
 * transform, optionally preceded by CenterCrop.
 */
package com.gartenix.Jiuji.utils;

import android.content.Context;
import android.widget.ImageView;

import com.gartenix.Jiuji.base.Api;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.io.File;

/**
 * @Description：Glide 图片加载封装类
 */
public class GlideImgManager {

    /**
     * Passes -1 and 0, so the call lands on the GlideType/mRoundDp overload, which uses -1 for
     * both error and placeholder; the result has no placeholder and no transform.
     */
    public static void load(Context mContext, String path, ImageView target) {
        load(mContext, path, -1, target, null, 0);
    }

    /**
     * isCenterCrub has no effect without a GlideType, since CenterCrop is only applied inside the
     * circle and round branches.
     */
    public static void load(Context mContext, String path, ImageView target, boolean isCenterCrub) {
        load(mContext, path, -1, target, null, 0, isCenterCrub);
    }

    /**
     * The one drawable id serves as both the error image and the placeholder.
     */
    public static void load(Context mContext, String path, int placeholder,
                            ImageView target) {
        load(mContext, path, placeholder, placeholder, target, null, 0, false);
    }

    public static void load(Context mContext, String path, int placeholder,
                            ImageView target, boolean isCenterCrub) {
        load(mContext, path, placeholder, placeholder, target, null, 0, isCenterCrub);
    }

    public static void load(Context mContext, String path, int placeholder,
                            ImageView target, GlideType Type) {
        load(mContext, path, placeholder, placeholder, target, Type, 0, false);
    }

    public static void load(Context mContext, String path, int placeholder,
                            ImageView target, GlideType Type, boolean isCenterCrub) {
        load(mContext, path, placeholder, placeholder, target, Type, 0, isCenterCrub);
    }

    /**
     * mRoundDp only matters with TYPE_ROUND; a value of 0 or less falls back to DEFAULT_ROUND.
     */
    public static void load(Context mContext, String path, int placeholder,
                            ImageView target, GlideType Type, int mRoundDp) {
        load(mContext, path, placeholder, placeholder, target, Type, mRoundDp, false);
    }

    public static void load(Context mContext, String path, int placeholder,
                            ImageView target, GlideType Type, int mRoundDp, boolean isCenterCrub) {
        load(mContext, path, placeholder, placeholder, target, Type, mRoundDp, isCenterCrub);
    }

    /**
     * Returns the request without calling into, so the caller can add options and choose the
     * target. For example, "a/b.jpg" becomes IMAGE_URL + "a/b.jpg".
     */
    public static DrawableTypeRequest<String> load(Context mContext, String path) {
        String url = path;
        //不是以http开头的为相对地址
        if (!url.startsWith("http")) {
            url = Api.INSTANCE.getIMAGE_URL() + path;
        }
        return Glide.with(mContext)
                .load(url);

    }

    /**
     * error and placeholder are drawable ids, or -1 to skip them; a null mGlideType loads without
     * any transform.
     */
    public static void load(Context mContext, String path, int error,
                            int placeholder, ImageView target, GlideType mGlideType,
                            int mRoundDp, boolean isCenterCrub) {
        String url = path;
        // A null path is treated as empty, so the request goes to the bare image base URL.
        if (url == null) {
            url = "";
        }
        //不是以http开头的为相对地址
        if (!url.startsWith("http")) {
            url = Api.INSTANCE.getIMAGE_URL() + url;
        }
        DrawableTypeRequest<String> mLoadInit = Glide.with(mContext)
                .load(url);

        // Example: load(ctx, p, target) reaches here with both values at -1, so neither image is
        // set.
        if (placeholder != -1) mLoadInit.placeholder(placeholder);
        if (error != -1) mLoadInit.error(error);

        // Transformations in the array apply in order, so CenterCrop fills the view's bounds
        // before GlideCircleTransform runs.
        if (GlideType.TYPE_CIRCLE == mGlideType) {
            if (isCenterCrub) {
                mLoadInit.transform(new BitmapTransformation[]{new CenterCrop(mContext),
                        new GlideCircleTransform(mContext)})
                        .into(target);
            } else {
                mLoadInit.transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)})
                        .into(target);
            }
        } else if (GlideType.TYPE_ROUND == mGlideType) {
            // Example: the overloads without an mRoundDp parameter pass 0, which becomes 10 here.
            if (mRoundDp <= 0) mRoundDp = DEFAULT_ROUND;
            if (isCenterCrub) {
                mLoadInit.transform(new BitmapTransformation[]{new CenterCrop(mContext),
                        new GlideRoundTransform(mContext, mRoundDp)})
                        .into(target);
            } else {
                mLoadInit.transform(new BitmapTransformation[]{new GlideRoundTransform(mContext, mRoundDp)})
                        .into(target);
            }
        } else {
            // Any other type, including null, loads untransformed, and isCenterCrub is ignored.
            mLoadInit.into(target);
        }
    }

    /**
     * Each String overload wraps path in a File, so a null path makes the File constructor throw
     * NullPointerException. All of them pass mRoundDp 0, so TYPE_ROUND through them always gets
     * DEFAULT_ROUND.
     */
    public static void loadFile(Context mContext, String path,
                                ImageView target) {
        loadFile(mContext, new File(path), -1, -1, target, null, 0, false);
    }

    public static void loadFile(Context mContext, String path,
                                ImageView target, boolean isCenterCrub) {
        loadFile(mContext, new File(path), -1, -1, target, null, 0, isCenterCrub);
    }

    public static void loadFile(Context mContext, String path,
                                int placeholder, ImageView target) {
        // As in load, one id is used for both the error image and the placeholder.
        loadFile(mContext, new File(path), placeholder, placeholder, target, null, 0, false);
    }

    public static void loadFile(Context mContext, String path,
                                int placeholder, ImageView target, boolean isCenterCrub) {
        loadFile(mContext, new File(path), placeholder, placeholder, target, null, 0, isCenterCrub);
    }

    /**
     * From this overload on, error and placeholder are kept separate.
     */
    public static void loadFile(Context mContext, String path, int error,
                                int placeholder, ImageView target) {
        loadFile(mContext, new File(path), error, placeholder, target, null, 0, false);
    }

    public static void loadFile(Context mContext, String path, int error,
                                int placeholder, ImageView target, boolean isCenterCrub) {
        loadFile(mContext, new File(path), error, placeholder, target, null, 0, isCenterCrub);
    }

    public static void loadFile(Context mContext, String path, int error,
                                int placeholder, ImageView target, GlideType mGlideType) {
        loadFile(mContext, new File(path), error, placeholder, target, mGlideType, 0, false);
    }

    public static void loadFile(Context mContext, String path, int error,
                                int placeholder, ImageView target, GlideType mGlideType, boolean isCenterCrub) {
        loadFile(mContext, new File(path), error, placeholder, target, mGlideType, 0, isCenterCrub);
    }

    /**
     * Mirrors the eight-argument String load step for step, but without URL prefixing: the File
     * goes straight to Glide.
     */
    public static void loadFile(Context mContext, File file, int error,
                                int placeholder, ImageView target, GlideType mGlideType,
                                int mRoundDp, boolean isCenterCrub) {

        DrawableTypeRequest<File> mLoadInit = Glide.with(mContext)
                .load(file);

        if (placeholder != -1) mLoadInit.placeholder(placeholder);
        if (error != -1) mLoadInit.error(error);

        if (GlideType.TYPE_CIRCLE == mGlideType) {
            if (isCenterCrub) {
                mLoadInit.transform(new BitmapTransformation[]{new CenterCrop(mContext),
                        new GlideCircleTransform(mContext)})
                        .into(target);
            } else {
                mLoadInit.transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)})
                        .into(target);
            }
        } else if (GlideType.TYPE_ROUND == mGlideType) {
            // Same fallback as the String variant: 0 or less becomes 10 dp.
            if (mRoundDp <= 0) mRoundDp = DEFAULT_ROUND;
            if (isCenterCrub) {
                mLoadInit.transform(new BitmapTransformation[]{new CenterCrop(mContext),
                        new GlideRoundTransform(mContext, mRoundDp)})
                        .into(target);
            } else {
                mLoadInit.transform(new BitmapTransformation[]{new GlideRoundTransform(mContext, mRoundDp)})
                        .into(target);
            }
        } else {
            mLoadInit.into(target);
        }
    }


    /**
     * 设置圆角的默认角度(DP)
     */
    private final static int DEFAULT_ROUND = 10;

    /**
     * Selects the transform in load and loadFile; passing null instead of a constant means no
     * transform.
     */
    public static enum GlideType {
        TYPE_CIRCLE, TYPE_ROUND
    }

}
