/*
 * Bottom dialog that shares one web link, with a title, a description and an optional thumbnail,
 * to the platform whose button was tapped, and then toasts the outcome. When an image is set but
 * storage write permission is missing, the platform waits in pending while permission is
 * requested. The host activity has to pass its permission result to onRequestPermissionsResult for
 * the share to go on. A host context that is not an Activity only gets a failure toast.
 */
package com.gartenix.widgets

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Toast
import com.gartenix.Jiuji.R
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

/**
 * 分享弹框：经友盟分享网页链接；缩略图需存储权限，无权限时不带缩略图
 */
class ShareDialog(private val host: Context) : AbsCommonDialog(host) {

    companion object {
        /**
         * Request code of the storage permission request; onRequestPermissionsResult ignores
         * results that carry any other code.
         */
        const val REQUEST_CODE_SHARE = 0x5A
    }

    private var url = ""
    private var title = ""
    private var content = ""
    private var image = ""
    /**
     * Platform chosen while permission is being requested; it is cleared on use, so a second
     * result for the same request shares nothing.
     */
    private var pending: SHARE_MEDIA? = null

    override fun widthScale() = 1.0f

    override fun layoutId() = R.layout.dialog_share

    override fun animStyle() = R.style.BottomAnimationStyle

    override fun findView(view: View?) {
        val platforms = mapOf(R.id.tvShareWeixin to SHARE_MEDIA.WEIXIN, R.id.tvShareCircle to SHARE_MEDIA.WEIXIN_CIRCLE,
                R.id.tvShareQQ to SHARE_MEDIA.QQ, R.id.tvShareQzone to SHARE_MEDIA.QZONE, R.id.tvShareSina to SHARE_MEDIA.SINA)
        for ((viewId, platform) in platforms) {
            // Dismisses first and then shares; a button id that is missing from the layout simply
            // gets no listener.
            view?.findViewById<View>(viewId)?.setOnClickListener { dismiss(); onPlatform(platform) }
        }
    }

    /** 分享内容：链接、标题、描述、缩略图（id、type 未用） */
    fun setShareContent(url: String, title: String, content: String, image: String, id: Long, type: Int) {
        this.url = url
        this.title = title
        this.content = content
        this.image = image
    }

    /** 底部全宽显示 */
    fun setAttributes() {
        window?.let {
            val lp = setLayoutParams(it.attributes)
            lp.gravity = Gravity.BOTTOM
            it.attributes = lp
        }
    }

    private fun onPlatform(platform: SHARE_MEDIA) {
        val activity = host as? Activity
        if (activity == null) {
            Toast.makeText(context, R.string.share_failed, Toast.LENGTH_SHORT).show()
            return
        }
        // With no image there is no thumbnail and so no permission to ask, and sharing starts at
        // once.
        if (!TextUtils.isEmpty(image) &&
                activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            pending = platform
            activity.requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_CODE_SHARE)
            return
        }
        share(activity, platform, true)
    }

    /** 存储权限返回后继续分享 */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode != REQUEST_CODE_SHARE) return
        val platform = pending ?: return
        pending = null
        val activity = host as? Activity ?: return
        // An empty result array, as when the request is interrupted, counts as denied: the link is
        // still shared, only without the thumbnail.
        share(activity, platform, grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
    }

    private fun share(activity: Activity, platform: SHARE_MEDIA, withThumb: Boolean) {
        val web = UMWeb(url)
        web.setTitle(title)
        web.setDescription(content)
        if (withThumb && !TextUtils.isEmpty(image)) web.setThumb(UMImage(activity, image))
        ShareAction(activity).setPlatform(platform).withMedia(web).setCallback(object : UMShareListener {
            override fun onStart(media: SHARE_MEDIA?) {}
            // Each outcome gives one short toast; the start of a share gives none.
            override fun onResult(media: SHARE_MEDIA?) = toast(activity, R.string.share_success)
            override fun onError(media: SHARE_MEDIA?, t: Throwable?) = toast(activity, R.string.share_failed)
            override fun onCancel(media: SHARE_MEDIA?) = toast(activity, R.string.share_cancel)
        }).share()
    }

    private fun toast(activity: Activity, res: Int) = Toast.makeText(activity, res, Toast.LENGTH_SHORT).show()
}
