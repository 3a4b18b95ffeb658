/*
 * Runs the "mine" profile screen, which shows the user's name, number, points and cache size, and
 * links to password editing, web pages, cache clearing and logout. On start it reads the user from
 * Constants.user. It fetches the user's details from the server only when none is cached, and only
 * a fetched user triggers the device-user update. Each resume refreshes the cache size and the
 * points. Logout and any session-expired callback both clear Constants.user, exit home and open
 * the login screen.
 */
package com.gartenix.Jiuji.ui

import android.view.View

import com.gartenix.Jiuji.R
import com.gartenix.Jiuji.annotation.ContentView
import com.gartenix.Jiuji.base.Api
import com.gartenix.Jiuji.base.App
import com.gartenix.Jiuji.base.BaseKtFragment
import com.gartenix.Jiuji.base.Constants
import com.gartenix.Jiuji.utils.ClearCacheUtil
import com.gartenix.entities.model.User
import com.gartenix.entities.request.UpdateDeviceUserRequestQuery
import com.gartenix.entities.request.UserDetailsRequestQuery
import com.gartenix.entities.request.UserLogoutRequestQuery
import com.gartenix.entities.response.UserDetailsResponseQuery
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.model.RequestQuery
import com.gartenix.openapi.model.ResponseQuery
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.openapi.utils.CacheUtils
import com.gartenix.openapi.utils.LogUtil
import com.gartenix.widgets.CommonDialog
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.fragment_mine.*

/**
 * 我的
 */

@ContentView(R.layout.fragment_mine)
class MineFragment : BaseKtFragment() {

    // Built once in init by initDialog, so it already exists when the logout row or the logout
    // response uses it.
    lateinit var exitDialog: CommonDialog

    // Rebuilt by initClearDialog on every tap of the cache row, so each tap shows a fresh dialog
    // instance.
    lateinit var clearDialog: CommonDialog

    // Stays null until Constants.user or a details response supplies it, and while null the
    // edit-password tap does nothing.
    var user: User? = null
    lateinit var cacheUtils: CacheUtils


    override fun init(view: View) {
        initDialog()

        cacheUtils = CacheUtils(context)
        // With a cached user no request is sent, so requestUpdateDeviceUser never runs on this
        // path.
        user = Constants.user
        if (user == null) {
            reuquestUserDetails()
        } else {
            tvMineUserName.text = user!!.nickName
            // The label prefixes the id, so id 1024 shows as "用户编号：1024".
            tvMineUserNumber.text = "用户编号：${user!!.id}"
        }

        tvLogout.setOnClickListener {
            exitDialog.show()
        }

        tvEditPwd.setOnClickListener {
            user?.let { switchToActivity(EditPwdActivity::class.java, "number" to it.id) } //用户信息未取到时不跳转
        }

        linIntegral.setOnClickListener {
            switchToActivity(CommonWebViewActivity::class.java, CommonWebViewActivity.ARG_URL to Api.H5_URL_INTEGRAL)
        }

        tvCollection.setOnClickListener {
            switchToActivity(CommonWebViewActivity::class.java, CommonWebViewActivity.ARG_URL to Api.H5_URL_COLLECTION)
        }

        tvFeedback.setOnClickListener {
            switchToActivity(CommonWebViewActivity::class.java, CommonWebViewActivity.ARG_URL to Api.H5_URL_FEEDBACK)
        }

        tvAbout.setOnClickListener {
            switchToActivity(CommonWebViewActivity::class.java, CommonWebViewActivity.ARG_URL to Api.H5_URL_ABOUT)
        }

        linCrealCache.setOnClickListener {
            initClearDialog()
            clearDialog.show()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the cache size and points refresh after returning from the web
        // or password screens.
        tvCacheSize.text = ClearCacheUtil.getTempCacheSize(context)

        reuquestIntegralDetails()
    }

    /**
     * 退出登录
     */
    private fun initDialog() {
        exitDialog = CommonDialog(context)
        exitDialog.setTitle("")
        exitDialog.setContent("确定要退出登录吗？")
        exitDialog.setOnConfirmClickListener {
            reuqestUserLogout()
        }
        exitDialog.setOnCancelClickListener {
            exitDialog.dismiss()
        }
    }

    /**
     * 清除缓存
     */
    private fun initClearDialog() {
        clearDialog = CommonDialog(context)
        clearDialog.setTitle("清除缓存")
        clearDialog.setContent("确定清除所有本地缓存？")
        clearDialog.setOnConfirmClickListener {
            ClearCacheUtil.clearTempCache(context)
            // The label is set to "0KB" directly instead of being measured again after clearing.
            tvCacheSize.text = "0KB"
            clearDialog.dismiss()
        }
        clearDialog.setOnCancelClickListener {
            clearDialog.dismiss()
        }
    }

    /**
     * 获取用户信息
     */
    private fun reuquestUserDetails() {
        val request = UserDetailsRequestQuery()
        request.namespace = "UserDetails"
        request.baseName = "Cis"
        // Sent through ecRequest with the fragment's progress dialog shown during the call.
        App.app.ecRequest.send(request, object : AIIResponse<UserDetailsResponseQuery>(context, progressDialog) {
            // Called when the server reports the login has ended, and resets to the login screen
            // like a normal logout.
            override fun onLoginOut(status: Int) {
                super.onLoginOut(status)
                Constants.user = null
                App.getInstance().exitHome()
                switchToActivity(LoginActivity::class.java)
            }

            override fun onSuccess(response: UserDetailsResponseQuery, index: Int) {
                super.onSuccess(response, index)
                // The fetched user replaces the field, so later edit-password taps can use its id.
                user = response.user
                tvMineUserName.text = user!!.nickName
                tvMineUserNumber.text = "用户编号：${user!!.id}"
                // Registers this device under the fetched user id, and only happens after a
                // successful details fetch.
                requestUpdateDeviceUser(user?.id!!)
            }

            override fun onServiceError(content: String?, status: Int, index: Int) {
                super.onServiceError(content, status, index)
            }
        })
    }

    //更新设备userId
    private fun requestUpdateDeviceUser(userId: String) {
        val request = UpdateDeviceUserRequestQuery()
        request.baseName = "Base"
        request.userId = userId
        // No progress dialog is passed, so this call runs silently and its success is only logged.
        App.app.appRequest.send(request, object : AIIResponse<ResponseQuery>(context) {
            override fun onSuccess(response: ResponseQuery, index: Int) {
                super.onSuccess(response, index)
                LogUtil.i("请求成功  ")
            }
        })
    }

    /**
     * 获取积分数
     */
    private fun reuquestIntegralDetails() {
        // A plain RequestQuery with the IntegralDetails namespace goes through erpRequest, and the
        // reply is read as UserDetailsResponseQuery, whose user.integral holds the points.
        val request = RequestQuery()
        request.namespace = "IntegralDetails"
        request.baseName = "Cis"
        request.action = AIIAction.ONE
        App.app.erpRequest.send(request, object : AIIResponse<UserDetailsResponseQuery>(context, progressDialog) {
            override fun onSuccess(response: UserDetailsResponseQuery, index: Int) {
                super.onSuccess(response, index)
                tvUserCount.text = response.user!!.integral.toString()
            }
        })
    }

    /**
     * 退出登录
     */
    private fun reuqestUserLogout() {
        val request = UserLogoutRequestQuery()
        request.namespace = "UserLogout"
        request.baseName = "Cis"
        request.action = AIIAction.ONE
        App.app.ecRequest.send(request, object : AIIResponse<ResponseQuery>(context, progressDialog) {
            override fun onLoginOut(status: Int) {
                super.onLoginOut(status)
                Constants.user = null
                App.getInstance().exitHome()
                switchToActivity(LoginActivity::class.java)
            }

            override fun onSuccess(response: ResponseQuery, index: Int) {
                super.onSuccess(response, index)
                // Ends the user's profile in Umeng analytics before the local session is cleared.
                MobclickAgent.onProfileSignOff()

                // The progress and confirm dialogs are dismissed before navigating away, then
                // Constants.user is cleared so the next init fetches details again.
                progressDialogDismiss()
                exitDialog.dismiss()
                Constants.user = null
                App.getInstance().exitHome()
                switchToActivity(LoginActivity::class.java)
            }
        })
    }


}
