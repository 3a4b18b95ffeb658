/*
 * Login screen: leaving the user number field triggers a role query, and the login button
 * validates the input and sends a login request. Links open the first-login flow or the user
 * agreement page. Both requests prefix the number with CN and pass the result to callback classes
 * along with the shared loading dialog. initLoginDialog shows a status dialog; for status 1101,
 * its buttons lead either to password reset or to clearing the password field.
 */
package com.gartenix.Jiuji.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.gartenix.Jiuji.R
import com.gartenix.Jiuji.annotation.ContentView
import com.gartenix.Jiuji.base.Api
import com.gartenix.Jiuji.base.App
import com.gartenix.Jiuji.base.BaseKtActivity
import com.gartenix.Jiuji.utils.StatusBarUtil
import com.gartenix.Jiuji.utils.ToastUtil
import com.gartenix.entities.request.UserLoginRequestQuery
import com.gartenix.entities.request.UserRoleQueryRequestQuery
import com.gartenix.widgets.LoginStatusDialog
import kotlinx.android.synthetic.main.activity_login.*

/**
 * 登录页面
 */
@ContentView(R.layout.activity_login)
class LoginActivity : BaseKtActivity() {
    lateinit var loginstatusDialog: LoginStatusDialog

    override fun init(savedInstanceState: Bundle?) {
        StatusBarUtil.setWhiteStatusBar(this)
        // Fires when focus leaves the field, not on each keystroke.
        edtLoginNumber.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                requestUserRoleQuery()
            }
        }
        btnLogin.setOnClickListener { requestLogin() }
        tvLoginFirst.setOnClickListener { toFirstLogin(1) }
        tvLoginAgreement.setOnClickListener {
            switchToActivity(CommonWebViewActivity1::class.java, CommonWebViewActivity1.ARG_URL to Api.H5_URL_USERAGREEMENT)
        }
    }

    /**
     * 用户查询（用户编号输入框失去焦点时）
     */
    private fun requestUserRoleQuery() {
        val number = edtLoginNumber.text.toString().trim()
        if (TextUtils.isEmpty(number)) {
            return
        }
        val requestQuery = UserRoleQueryRequestQuery()
        requestQuery.baseName = "Cis"
        // For the input 12345, the uid sent is CN12345.
        requestQuery.uid = "CN$number"
        App.app.ecRequest.send(requestQuery, LoginActivityRequestUserRoleQueryClosure(this, this, progressDialog))
    }

    /**
     * 登录
     */
    private fun requestLogin() {
        val number = edtLoginNumber.text.toString().trim()
        // The password is sent as typed, without trimming, unlike the number.
        val pwd = edtLoginPwd.text.toString()
        // The number is checked before the password, so only the first missing field is reported.
        if (TextUtils.isEmpty(number)) {
            ToastUtil.show(this, "请输入用户编号")
            return
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.show(this, "请输入密码")
            return
        }
        val requestQuery = UserLoginRequestQuery()
        requestQuery.baseName = "Cis"
        requestQuery.uid = "CN$number"
        requestQuery.password = pwd
        App.app.ecRequest.send(requestQuery, LoginActivityRequestLoginClosure(this, number, this, progressDialog))
    }

    fun initLoginDialog(status: Int) {
        // Each call builds a new dialog and replaces loginstatusDialog.
        loginstatusDialog = LoginStatusDialog(this)
        loginstatusDialog.setStatusValue(status, 1, "")
        loginstatusDialog.show()
        // Only status 1101 adds behavior to the buttons; any other status just dismisses the
        // dialog.
        loginstatusDialog.setOnConfrimClickListener(View.OnClickListener {
            loginstatusDialog.dismiss()
            if (status == 1101) {//忘记密码
                toFirstLogin(0)
            }
        })
        loginstatusDialog.setOnCancelClickListener(View.OnClickListener {
            loginstatusDialog.dismiss()
            if (status == 1101) {//重新输入
                edtLoginPwd.setText("")
            }
        })
    }

    /**
     * @param isFirstLogin 1 首次登录设置密码，0 忘记密码重置
     */
    private fun toFirstLogin(isFirstLogin: Int) {
        val bundle = Bundle()
        bundle.putInt("isFirstLogin", isFirstLogin)
        switchToActivity(FirstLoginActivity1::class.java, bundle)
    }
}
