/*
 * Provides a screen where a signed-in user changes their password by giving an identity field, the
 * old password and a new password. init reads the account number from the launch bundle and the
 * role from Constants.user, and picks the identity field's label to match. The submit button runs
 * reuqestUserPasswordUpdate, which checks the inputs locally before sending one update request
 * through App.app.ecRequest. isRole is the shared state that decides both which empty-field
 * message is shown and whether the identity text goes out as name or as ID card. The logout and
 * role-query helpers send their own requests and change the same session and label state.
 */
package com.gartenix.Jiuji.ui.mine

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.text.TextUtils
import android.view.View

import com.gartenix.Jiuji.R
import com.gartenix.Jiuji.annotation.ContentView
import com.gartenix.Jiuji.base.App
import com.gartenix.Jiuji.base.BaseKtActivity
import com.gartenix.Jiuji.base.Constants
import com.gartenix.Jiuji.ui.LoginActivity
import com.gartenix.Jiuji.utils.StatusBarUtil
import com.gartenix.Jiuji.utils.ToastUtil
import com.gartenix.entities.model.UpdateUser
import com.gartenix.entities.request.UserLogoutRequestQuery
import com.gartenix.entities.request.UserPasswordUpdateRequestQuery
import com.gartenix.entities.request.UserRoleQueryRequestQuery
import com.gartenix.entities.response.UserRoleQueryResponseQuery
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.model.ResponseQuery
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.openapi.utils.LogUtil
import com.gartenix.widgets.LoginStatusDialog
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_editpwd1.*

import java.util.regex.Pattern

@ContentView(R.layout.activity_editpwd1)
class EditPwdActivity1 : BaseKtActivity() {
    /**
     * True means the password is currently masked, so the next tap on the eye icon reveals it.
     */
    var isShowPwd: Boolean = true
    /**
     * Role 1 treats the identity field as a name and role 2 treats it as an ID card number; it
     * stays 2 when Constants.user is null.
     */
    var isRole = 2
    var number = ""
    lateinit var loginstatusDialog: LoginStatusDialog
    override fun init(savedInstanceState: Bundle?) {
        StatusBarUtil.addStatusBarView(findViewById(R.id.ll_bar), R.color.transparent)
        switchStatusMode(2)
        // The number defaults to an empty string when the extra is absent, and it is later sent as
        // the user id.
        number = bundle.getString("number", "")
        tvEditPwdNumber.text = number
        if (Constants.user != null) {
            isRole = Constants.user!!.type
            // Any role other than 1 or 2 keeps the layout's own label and hint.
            if (isRole == 1){
                tvEditPwdIdCard.text = "姓名"
                edtEditPwdIdCard.hint = "请输入"
            }
            if (isRole == 2){
                tvEditPwdIdCard.text = "身份证号码"
                edtEditPwdIdCard.hint = "请输入"
            }
        }
        imgEdtShowPwd.setOnClickListener(View.OnClickListener {
            if (isShowPwd) {
                // The visible variation is set without TYPE_CLASS_TEXT, unlike the masked branch
                // below.
                edtEditPwdPwd.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD  // 设置为可见
                imgEdtShowPwd.setImageResource(R.drawable.login_btn_eye_off)   //选中状态
            } else {
                edtEditPwdPwd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD //  设置为不可见
                imgEdtShowPwd.setImageResource(R.drawable.login_btn_eye_on) // 未选中状态
            }
            // The flag is flipped only after the input type and icon have been switched, so each
            // tap alternates the two states.
            isShowPwd = !isShowPwd
        })


        imgEditPwdBack.setOnClickListener(View.OnClickListener { finish() })
        // Action 2 is the only action code this screen sends for the update.
        btnEditPwdSure.setOnClickListener(View.OnClickListener { reuqestUserPasswordUpdate(2) })
    }

    //修改密码
    private fun reuqestUserPasswordUpdate(action: Int) {
        val oldPwd = edtEditPwdOldPwd.getText().toString()
        val idCard = edtEditPwdIdCard.getText().toString()
        val password = edtEditPwdPwd.getText().toString()
        // The checks run in order and stop at the first failure, so only one toast appears per
        // tap.
        if (TextUtils.isEmpty(idCard) && isRole == 1) {
            ToastUtil.show(this,"请输入姓名")
            return
        }
        if (TextUtils.isEmpty(idCard) && isRole == 2) {
            ToastUtil.show(this,"请输入身份证号码")
            return
        }
        if (TextUtils.isEmpty(oldPwd)) {
            ToastUtil.show(this,"请输入旧密码")
            return
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(this,"请输入新密码")
            return
        }
        // Accepts 8 to 16 ASCII letters and digits that are neither all digits nor all letters.
        // For example "abc12345" passes, "12345678" fails the first lookahead, and "abc_1234"
        // fails because of the underscore.
        var patternPwd:String = "^(?![0-9]+\$)(?![a-zA-Z]+\$)[0-9A-Za-z]{8,16}\$"
        val pattern = Pattern.compile(patternPwd)
        val matcher = pattern.matcher(password)
        if (!matcher.matches()) {
            ToastUtil.show(this,"密码不符合规范,请检查是否含有特殊符号且是否由8-16位的数字字母混合而成")
            return
        }
        val requestQuery = UserPasswordUpdateRequestQuery()
        requestQuery.baseName = "Cis"
        val user = UpdateUser()
        user.id = number
        // With role 1 the identity text is sent as name, and with any other role it is sent as
        // idCard.
        if (isRole == 1){
            user.name = idCard
        }else{
            user.idCard= idCard
        }
        user.password = password
        user.oldPassword = oldPwd
        requestQuery.user = user
        requestQuery.action = AIIAction.valueOf(action)
        App.app.ecRequest.send(requestQuery, object : AIIResponse<ResponseQuery>(this@EditPwdActivity1, progressDialog) {
            override fun onSuccess(response: ResponseQuery, index: Int) {
                super.onSuccess(response, index)
                // The toast lasts 3000 ms, which matches the delay before finish, so the message
                // stays visible until the screen closes.
                toast(this@EditPwdActivity1, "修改成功", 3000, true)
                tvEditPwdPrompt.visibility = View.GONE
                tvEditPwdPrompt.text = ""
                Handler(Looper.getMainLooper()).postDelayed(Runnable {
                    finish()
                }, 3000)
            }

            override fun onServiceError(content: String?, status: Int, index: Int) {
                super.onServiceError(content, status, index)
                tvEditPwdPrompt.visibility = View.VISIBLE
                // The server's message is shown inline under the form, and the screen stays open
                // so the user can correct it.
                tvEditPwdPrompt.text = content
            }
        })
    }

    /**
     * 登录状态提示
     */
    private fun initLoginDialog(status: Int) {
        loginstatusDialog = LoginStatusDialog(this)
        // The status code is passed through unchanged along with the constant 3 and an empty text.
        loginstatusDialog.setStatusValue(status, 3, "")
        loginstatusDialog.show()
        loginstatusDialog.setOnConfrimClickListener(View.OnClickListener {
            // The logout request is sent before the dialog is dismissed, and its response handler
            // navigates away.
            reuqestUserLogout()
            loginstatusDialog.dismiss()
        })
    }

    /**
     * 退出登录接口
     */
    private fun reuqestUserLogout() {
        val logoutRequestQuery = UserLogoutRequestQuery()
        logoutRequestQuery.namespace = "UserLogout"
        logoutRequestQuery.baseName = "Cis"
        logoutRequestQuery.action = AIIAction.ONE
        App.app.ecRequest.send(logoutRequestQuery, object : AIIResponse<ResponseQuery>(this@EditPwdActivity1, progressDialog) {
            override fun onSuccess(response: ResponseQuery, index: Int) {
                super.onSuccess(response, index)
                MobclickAgent.onProfileSignOff() // 手动统计时，调用此方法
                progressDialogDismiss()
                // The cached user is cleared before going back to login, so no screen can read the
                // old session.
                Constants.user = null
                App.getInstance().exitHome()
                switchToActivity(LoginActivity::class.java)
                finish()
            }

            override fun onLoginOut(status: Int) {
                super.onLoginOut(status)
                // This path clears the session and opens login just as the success path does, but
                // it does not call finish on this activity.
                Constants.user = null
                App.getInstance().exitHome()
                switchToActivity(LoginActivity::class.java)
            }
        })
    }

    //根据uid查询role
    private fun requestUserRoleQuery(uid: String) {
        val requestQuery = UserRoleQueryRequestQuery()
        requestQuery.baseName = "Cis"
        requestQuery.uid = uid
        App.app.ecRequest.send(requestQuery, object : AIIResponse<UserRoleQueryResponseQuery>(this@EditPwdActivity1, progressDialog) {
            override fun onSuccess(response: UserRoleQueryResponseQuery, index: Int) {
                super.onSuccess(response, index)
                LogUtil.print("请求成功  ")
                // The returned role replaces isRole, so the next submit checks and sends the
                // identity field under that role.
                isRole=response.role
                if (response.role == 1){
                    tvEditPwdIdCard.text = "姓名"
                    edtEditPwdIdCard.hint = "请输入"
                }
                if (response.role == 2){
                    tvEditPwdIdCard.text = "身份证号码"
                    edtEditPwdIdCard.hint = "请输入"
                }
            }

            override fun onServiceError(content: String?, status: Int, index: Int) {
                super.onServiceError(content, status, index)
            }
        })
    }


}
