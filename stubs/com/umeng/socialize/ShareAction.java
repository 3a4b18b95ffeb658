// Stand-in for com.umeng.socialize.ShareAction (Umeng share): share() calls onStart, then starts the framework's
// ACTION_SEND with the web page's title and URL as text (aimed at the platform's app when it is installed) and calls
// onResult; onError when nothing can take it.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity mActivity;
    private SHARE_MEDIA mPlatform;
    private UMWeb mWeb;
    private UMShareListener mListener;

    public ShareAction(Activity activity) { mActivity = activity; }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void share() {
        if (mListener != null) mListener.onStart(mPlatform);
        String title = mWeb == null || mWeb.getTitle() == null ? "" : mWeb.getTitle();
        String url = mWeb == null ? "" : mWeb.toUrl();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, title.isEmpty() ? url : title + "\n" + url);
        if (UMShareAPI.installed(mActivity, mPlatform)) send.setPackage(UMShareAPI.packageOf(mPlatform));
        try {
            mActivity.startActivity(send);
        } catch (ActivityNotFoundException e) {
            if (mListener != null) mListener.onError(mPlatform, e);
            return;
        }
        if (mListener != null) mListener.onResult(mPlatform);
    }
}
