/*
 * Base activity: onCreate sets the layout named by @ContentView, looks up the toolbar, registers
 * with App and then calls the subclass's init. It adds a lazily created loading dialog whose calls
 * are posted to the UI thread. It also offers navigation helpers that build extras with bundleOf,
 * toasts, status bar modes, and a request that stores user details in Constants.user.
 */
package com.gartenix.Jiuji.base

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.Gravity
import android.view.View
import android.widget.Toast

import com.gartenix.Jiuji.R
import com.gartenix.Jiuji.annotation.ContentView
import com.gartenix.Jiuji.utils.StatusBarUtil
import com.gartenix.entities.request.UserDetailsRequestQuery
import com.gartenix.entities.response.UserDetailsResponseQuery
import com.gartenix.openapi.net.AIIResponse

/**
 * Activity 基类：@ContentView 布局、跳转、加载框、提示
 */
abstract class BaseKtActivity : FragmentActivity() {

    /** 启动本页的 Intent 携带的参数，没有时为空 Bundle */
    val bundle: Bundle
        get() = intent?.extras ?: Bundle()

    var toolbar: View? = null

    /**
     * The Lazy is kept apart from the delegated property, so progressDialogDismiss can check
     * isInitialized without creating a dialog.
     */
    private val progressDialogLazy = lazy {
        ProgressDialog(this).apply { setMessage("加载中..."); setCanceledOnTouchOutside(false) }
    }
    val progressDialog: ProgressDialog by progressDialogLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the annotation no layout is set, and the toolbar lookup below returns null.
        javaClass.getAnnotation(ContentView::class.java)?.let { setContentView(it.value) }
        toolbar = findViewById(R.id.toolbar)
        App.app.addInstance(this)
        // init runs last, so subclasses can already find their views, and the activity is already
        // registered.
        init(savedInstanceState)
    }

    abstract fun init(savedInstanceState: Bundle?)

    override fun onDestroy() {
        progressDialogDismiss()
        App.app.removeInstance(this)
        super.onDestroy()
    }

    // 页面 JS 接口在非主线程调用这些方法，一律切到主线程
    fun progressDialogShow() = runOnUiThread {
        // runOnUiThread runs the block at once on the UI thread and posts it otherwise; a
        // finishing activity gets no dialog.
        if (!isFinishing && !progressDialog.isShowing) progressDialog.show()
    }

    fun progressDialogDismiss() = runOnUiThread {
        if (progressDialogLazy.isInitialized() && progressDialog.isShowing) progressDialog.dismiss()
    }

    fun setLoadingMessage(msg: String) = runOnUiThread { progressDialog.setMessage(msg) }

    /** 状态栏：1 浅色图标（深色背景），2 深色图标（浅色背景） */
    fun switchStatusMode(mode: Int) {
        // Any mode other than 1 or 2 leaves the status bar as it is.
        when (mode) {
            1 -> StatusBarUtil.StatusBarDarkMode(this)
            2 -> StatusBarUtil.StatusBarLightModeNew(this)
        }
    }

    fun switchToActivity(cls: Class<out Activity>, bundle: Bundle) {
        startActivity(Intent(this, cls).putExtras(bundle))
    }

    fun switchToActivity(cls: Class<out Activity>, vararg params: Pair<String, Any?>) {
        switchToActivity(cls, bundleOf(*params))
    }

    inline fun <reified T : Activity> switchToActivity(vararg params: Pair<String, Any?>) {
        switchToActivity(T::class.java, *params)
    }

    fun switchToActivityForResult(cls: Class<out Activity>, requestCode: Int, vararg params: Pair<String, Any?>) {
        startActivityForResult(Intent(this, cls).putExtras(bundleOf(*params)), requestCode)
    }

    fun toast(context: Context, msg: String, duration: Int = Toast.LENGTH_SHORT, center: Boolean = false) {
        // Values above 2000, or LENGTH_LONG, map to the long toast: 3500 gives long, while 1000 or
        // LENGTH_SHORT gives short.
        val toast = Toast.makeText(context, msg, if (duration > 2000 || duration == Toast.LENGTH_LONG) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
        if (center) toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    /** 获取用户信息，存入 Constants.user */
    fun requestUserDetails() {
        val request = UserDetailsRequestQuery()
        request.namespace = "UserDetails"
        request.baseName = "Cis"
        App.app.ecRequest.send(request, object : AIIResponse<UserDetailsResponseQuery>(this) {
            override fun onSuccess(response: UserDetailsResponseQuery?, index: Int) {
                super.onSuccess(response, index)
                // A null response sets Constants.user to null.
                Constants.user = response?.user
            }
        })
    }
}

/** 键值对转 Bundle（String/Int/Long/Boolean/Double/Float/Serializable/Parcelable） */
internal fun bundleOf(vararg params: Pair<String, Any?>): Bundle {
    val bundle = Bundle()
    for ((key, value) in params) {
        // Order matters: Bundle is tested before Parcelable because a Bundle is Parcelable.
        // Parcelable comes before Serializable, so types implementing both go in as Parcelable.
        // The boxed primitives come before Serializable because they are Serializable too. Values
        // of any other type are dropped without a key.
        when (value) {
            // A null value still creates the key, holding a null String.
            null -> bundle.putString(key, null)
            is String -> bundle.putString(key, value)
            is Int -> bundle.putInt(key, value)
            is Long -> bundle.putLong(key, value)
            is Boolean -> bundle.putBoolean(key, value)
            is Double -> bundle.putDouble(key, value)
            is Float -> bundle.putFloat(key, value)
            is Bundle -> bundle.putBundle(key, value)
            is android.os.Parcelable -> bundle.putParcelable(key, value)
            is java.io.Serializable -> bundle.putSerializable(key, value)
        }
    }
    return bundle
}
