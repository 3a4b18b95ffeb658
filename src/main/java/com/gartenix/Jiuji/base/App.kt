/*
 * Sets up process-wide state when the application starts: logging, a shared thread pool, a
 * password hashing hook, JSON field ordering, three request clients for separate API bases, push
 * registration and share-platform keys. onCreate stores this instance and the application context
 * in the companion so other code can reach the clients, then restores the saved session id into
 * PacketUtil. Push registration starts inside onCreate, and its success callback, arriving later,
 * may clear that restored session. Activities handed to addInstance are later finished by exit,
 * exitHome or closeAllActivity.
 */
package com.gartenix.Jiuji.base

import android.app.Application
import android.content.Context
import android.content.Intent
import android.support.multidex.MultiDex
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import com.gartenix.Jiuji.BuildConfig
import com.gartenix.Jiuji.R
import com.gartenix.Jiuji.ui.CommonWebViewActivity
import com.gartenix.entities.model.PushModel
import com.gartenix.openapi.json.CombinationUtil
import com.gartenix.openapi.json.Encrypt
import com.gartenix.openapi.json.JSON
import com.gartenix.openapi.json.enums.CombinationType
import com.gartenix.openapi.json.interfaces.CustomAlgorithm
import com.gartenix.openapi.json.utils.DefaultFieldComparator
import com.gartenix.openapi.net.AIIRequest
import com.gartenix.openapi.utils.AiiUtil
import com.gartenix.openapi.utils.LogUtil
import com.gartenix.openapi.utils.PacketUtil
import com.google.gson.Gson
import com.meituan.android.walle.WalleChannelReader
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.entity.UMessage
import com.umeng.socialize.PlatformConfig
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class App : Application() {
    /**
     * Holds activities passed to addInstance; the finishing methods walk it but never clear it, so
     * entries leave only through removeInstance.
     */
    private val activities = ArrayList<FragmentActivity>()
    lateinit var appRequest: AIIRequest
    lateinit var erpRequest: AIIRequest
    lateinit var ecRequest: AIIRequest
    lateinit var cachedThreadPool: ExecutorService
    override fun onCreate() {
        super.onCreate()
        // Assigned first so getInstance and context work for the rest of startup; calling
        // getInstance before onCreate throws because app is lateinit.
        app = this
        context = applicationContext
        LogUtil.showLog = BuildConfig.DEBUG
        cachedThreadPool = Executors.newCachedThreadPool()
        // The hook returns the MD5 of the password alone and ignores the salt argument.
        Encrypt.setCustomAlgorithm(object : CustomAlgorithm {
            override fun setAlgorithm(pasword: String?, sal: String?): String {
                return Encrypt.md5(pasword)
            }
        })
        umengInit()
        JSON.combinationType = CombinationType.NORMAL
        JSON.needSort = true
        // needSort is enabled above, so field names are ordered through MyFieldComparator when
        // JSON is combined.
        CombinationUtil.setOnFieldComparatorListener(MyFieldComparator())
        appRequest = AIIRequest(this, Api.APP_API)
        appRequest.setRequestType(2)
        appRequest.setHasBaseName(true)
        appRequest.setHasDirNamespace(true)

        erpRequest = AIIRequest(this, Api.ERP_API)
        erpRequest.setAppUrl(Api.APP_API, 2)
        erpRequest.setRequestType(2)

        ecRequest = AIIRequest(this, Api.EC_API)
        ecRequest.setRequestType(2)
        ecRequest.setAppUrl(Api.APP_API, 3)
        // Runs after umengInit has started registration, so the restored session can still be
        // cleared by the push success callback if no device token was stored yet.
        PacketUtil.session_id = AiiUtil.getString(this, "sessonId")
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // load during startup.
        MultiDex.install(this)
    }

    companion object {
        lateinit var app: App
        fun getInstance(): App {
            return app
        }

        var context: Context? = null


    }

    fun removeInstance(instance: FragmentActivity) {
        activities.remove(instance)
    }

    fun addInstance(instance: FragmentActivity) {
        activities.add(instance)
    }

    fun exit() {
        try {
            for (activity in activities) {
                if (activity != null)
                    activity.finish()
            }
        } catch (e: Exception) {
        } finally {
            // In finally so the process is killed even when finishing an activity throws.
            android.os.Process.killProcess(android.os.Process.myPid())
            System.exit(0)
        }

    }

    /**
     * Finishes tracked activities like exit but keeps the process alive; an exception stops the
     * loop and is swallowed, leaving later activities open.
     */
    fun exitHome() {
        try {
            for (activity in activities) {
                if (activity != null)
                    activity.finish()
            }
        } catch (e: Exception) {
        }


    }

    /**
     * Same loop as exitHome, with the same silent stop on an exception.
     */
    fun closeAllActivity() {
        try {
            for (activity in activities) {
                if (activity != null)
                    activity.finish()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Orders the eight listed names by their position in orders, e.g. "s" against "id" gives 1 - 5
     * = -4, so "s" comes first; if either name is unlisted, the default comparator decides.
     */
    class MyFieldComparator : DefaultFieldComparator() {
        val orders = arrayListOf("n", "s", "t", "q", "m", "id", "name", "timestamp")
        override fun onFieldComparator(leftName: String?, rightName: String?): Int {
            //自己排序规则

            if (orders.contains(leftName) && orders.contains(rightName)) {
                val leftIndex = orders.indexOf(leftName)
                val rightIndex = orders.indexOf(rightName)
                return leftIndex - rightIndex
            }
            return super.onFieldComparator(leftName, rightName)
        }
    }

    /**
     * 友盟初始化
     */
    private fun umengInit() {

        //渠道配置
        val channle = WalleChannelReader.getChannel(applicationContext, "Midvein");
        // Keys come from string resources and are passed unchanged to UMConfigure.init below.
        val umengKey = resources.getString(R.string.umeng_key)
        val umengPushSecret = resources.getString(R.string.pushSecret)
        //初始化组件化基础库, 统计SDK/推送SDK/分享SDK都必须调用此初始化接口
        UMConfigure.init(this, umengKey, channle, UMConfigure.DEVICE_TYPE_PHONE, umengPushSecret)
        //获取消息推送代理示例
        val mPushAgent = PushAgent.getInstance(this);

        //注册推送服务，每次调用register方法都会回调该接口
        mPushAgent.register(object : IUmengRegisterCallback {
            override fun onSuccess(deviceToken: String?) {
                //注册成功会返回deviceToken deviceToken是推送消息的唯一标志
                val oldDeviceToken = AiiUtil.getString(this@App, "deviceToken")
                // An empty stored token means no earlier successful registration, so any restored
                // session id is dropped from memory and storage before the new token is saved.
                if (TextUtils.isEmpty(oldDeviceToken)) {
                    PacketUtil.session_id = null
                    AiiUtil.putString(this@App, "sessonId", null)
                }
                AiiUtil.putString(this@App, "deviceToken", deviceToken)
                LogUtil.i("推送初始化成功 $deviceToken")
            }

            override fun onFailure(s: String?, s1: String?) {
                LogUtil.e("推送初始化失败$s   $s1")
            }
        })
        val umengnotification = object : UmengNotificationClickHandler(){
            // Parses the raw push JSON into PushModel; only custom type 3 acts, opening the
            // article page in CommonWebViewActivity with the message's linkId, while types 0 to 2,
            // other values and a null type do nothing.
            override fun dealWithCustomAction(context: Context?, msg: UMessage?) {
                LogUtil.i("dealWithCustomAction:")
                LogUtil.i(msg?.raw.toString()+"")
                val pushModel = Gson().fromJson<PushModel>(msg?.raw.toString(), PushModel::class.java)
                val type = pushModel.getBody()?.custom?.type
                when (type) {
                    0 -> {
                    }
                    1 -> {
                    }
                    2 -> {
                    }
                    3 -> {
                        val intent = Intent(context, CommonWebViewActivity::class.java)
                        val url = "${Api.H5_URL_ARTICLE_DETAIL}?id=${pushModel.getBody()?.custom?.linkId}&app=1"
                        intent.putExtra(CommonWebViewActivity.ARG_URL, url)
                        // Needed because startActivity is called on the Application, not an
                        // Activity, and Android requires a new task in that case.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    }

                }
            }
        }
        // Installs the click handler on the same agent that registration used above.
        mPushAgent.notificationClickHandler =umengnotification

        // Registers app keys for three share platforms, read from string resources.
        PlatformConfig.setSinaWeibo(getString(R.string.sina_key), getString(R.string.sina_Secret), "")
        PlatformConfig.setQQZone(getString(R.string.qq_id), getString(R.string.qq_key));
        PlatformConfig.setWeixin(getString(R.string.weixinId), getString(R.string.weixinSecret));
    }
}
