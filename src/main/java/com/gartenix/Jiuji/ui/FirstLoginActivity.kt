/*
 * Lets a user set or reset a login password by entering a user number, a second identity field and
 * a new password. Leaving the number field asks the server for the user's role, which relabels the
 * second field and is kept in isRole, and isRole later decides which UpdateUser field gets that
 * value. The confirm button, enabled only while all three fields hold text, checks the input and
 * sends a password update whose action depends on the isFirstLogin bundle value. Both the success
 * and the error reply pass a status to one LoginStatusDialog, whose buttons then close the screen,
 * dial a number, clear the form or reopen this screen in reset mode.
 */
package com.gartenix.Jiuji.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.support.v4.content.ContextCompat
import android.view.View

import com.gartenix.Jiuji.R
import com.gartenix.Jiuji.annotation.ContentView
import com.gartenix.Jiuji.base.App
import com.gartenix.Jiuji.base.BaseKtActivity
import com.gartenix.Jiuji.utils.GuideUtil
import com.gartenix.Jiuji.utils.StatusBarUtil
import com.gartenix.Jiuji.utils.ToastUtil
import com.gartenix.entities.model.UpdateUser
import com.gartenix.entities.request.UserPasswordUpdateRequestQuery
import com.gartenix.entities.request.UserRoleQueryRequestQuery
import com.gartenix.entities.response.UserRoleQueryResponseQuery
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.model.ResponseQuery
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.openapi.utils.LogUtil
import com.gartenix.widgets.LoginStatusDialog

import kotlinx.android.synthetic.main.activity_firstlogin.*

import java.util.regex.Pattern

@ContentView(R.layout.activity_firstlogin)
class FirstLoginActivity : BaseKtActivity() {
    /**
     * Reassigned each time a status dialog is built, so it always holds the most recent dialog;
     * the role query's error listener reads this field when it is clicked rather than capturing
     * one dialog.
     */
    lateinit var loginstatusDialog: LoginStatusDialog
    /**
     * True means the next tap on the eye icon reveals the password; each tap flips it after
     * switching the input type and icon.
     */
    var isShowPwd: Boolean = true
    /**
     * Starts at 2, so the second field counts as an ID-card number until a role query returns;
     * only 1 routes the value into UpdateUser.name.
     */
    var isRole = 2
    var img = intArrayOf(R.mipmap.ic_launcher)

    override fun init(savedInstanceState: Bundle?) {
        StatusBarUtil.setWhiteStatusBar(this)
        var guideUtil = GuideUtil.getInstance()
        guideUtil.initGuide(this, 0)
        imgFirstShowPwd.setOnClickListener {
            if (isShowPwd)  {
                edtUserPwd!!.inputType = (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                imgFirstShowPwd.setImageResource(R.drawable.login_btn_eye_off)
            } else {
                edtUserPwd!!.inputType = (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                imgFirstShowPwd.setImageResource(R.drawable.login_btn_eye_on)
            }
            isShowPwd = !isShowPwd
        }
        tvFirstLoginBack.setOnClickListener {
            finish()
        }
                 // The role lookup runs only when the number field loses focus, not on each
                 // keystroke.
                 edtUserNumber.setOnFocusChangeListener(View.OnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) {
                    requestUserRoleQuery()
                }
            })


        // Shared by all three fields, so editing any of them re-checks all three.
        val watcher1 = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                // The button is enabled only if all three fields are non-empty; whitespace still
                // counts as text here.
                btnFirstPwdSure!!.isEnabled =
                    (!TextUtils.isEmpty(edtUserNumber!!.text.toString()) && !TextUtils.isEmpty(edtUserIdCard!!.text.toString()) && !TextUtils.isEmpty(edtUserPwd!!.text.toString()))
            }

            override fun afterTextChanged(s: Editable) {}
        }
        edtUserPwd!!.addTextChangedListener(watcher1)
        edtUserIdCard!!.addTextChangedListener(watcher1)
        edtUserNumber!!.addTextChangedListener(watcher1)
        // Bundle.getInt returns 0 for a missing key, so a bundle without isFirstLogin also takes
        // the reset branch with action 3; any non-zero value sends action 1.
        if (bundle!!.getInt("isFirstLogin")==0) {
            tvFirstLoginTitle.setText("重置登录密码")
            btnFirstPwdSure.setOnClickListener {
                reuqestUserPasswordUpdate(3)
            }
        } else{
            btnFirstPwdSure.setOnClickListener {
                reuqestUserPasswordUpdate(1)

            }
            tvFirstLoginTitle.setText("设置登录密码")
        }
    }

    private fun requestUserRoleQuery() {
        // The server id is the typed number with "CN" in front, for example 12345 becomes CN12345;
        // the same prefix is applied in reuqestUserPasswordUpdate.
        var uid = "CN" + edtUserNumber.getText().toString()
        if (TextUtils.isEmpty(edtUserNumber.getText().toString())) {
            ToastUtil.show(this, "请输入用户编号")
            return
        }
        val requestQuery = UserRoleQueryRequestQuery()
        requestQuery.setBaseName("Cis")
        requestQuery.uid = uid
        App.app.ecRequest.send(requestQuery, object : AIIResponse<UserRoleQueryResponseQuery>
        (this, progressDialog) {
            override fun onSuccess(response: UserRoleQueryResponseQuery, index: Int) {
                super.onSuccess(response, index)
                LogUtil.print("请求成功  ")
                // Any returned role is stored, but labels and hints change only for 1 and 2; other
                // values keep the current labels, and the update request sends the text as idCard.
                isRole = response.role
                if (response.role == 1) {
                    tvUserIdCard.setText("姓名")
                        edtUserIdCard.hint = "请输入姓名"
                }
                if (response.role == 2) {
                    tvUserIdCard.setText("身份证号码")
                        edtUserIdCard.hint = "请输入身份证号码"
                }
            }

            override fun onServiceError(content: String?, status: Int, index: Int) {
                super.onServiceError(content, status, index)
                loginstatusDialog = LoginStatusDialog(context)
                loginstatusDialog.setStatusValue(status, 4, "")
                loginstatusDialog.show()
                loginstatusDialog.setOnConfrimClickListener(View.OnClickListener {
                    loginstatusDialog.dismiss()
                })
            }
        })
    }

    /**
     * Checks run in order and stop at the first failure with a toast: number, then the second
     * field (prompt chosen by isRole), then password, then format.
     */
    private fun reuqestUserPasswordUpdate(action: Int) {
        var uid = "CN" + edtUserNumber.getText().toString()
        var idCard = edtUserIdCard.getText().toString()
        var password = edtUserPwd.getText().toString()
        if (TextUtils.isEmpty(edtUserNumber.getText().toString())) {
            ToastUtil.show(this, "请输入用户编号")
            return
        }

        if (TextUtils.isEmpty(idCard) && isRole == 1) {
            ToastUtil.show(this, "请输入姓名")
            return
        }

        if (TextUtils.isEmpty(idCard) && isRole == 2) {
            ToastUtil.show(this, "请输入身份证号码")
            return
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(this, "请输入密码")
            return
        }

        // Accepts 8 to 16 ASCII letters and digits that are neither all digits nor all letters:
        // "abc12345" passes, while "12345678", "abcdefgh" and "abc_1234" fail.
        var regex = "^(?![0-9]+\$)(?![a-zA-Z]+\$)[0-9A-Za-z]{8,16}\$"
        var pattern: Pattern? = Pattern.compile(regex)
        var matcher = pattern!!.matcher(password)
        if (!matcher.matches()) {
            ToastUtil.show(this, "密码不符合规范,请检查是否含有特殊符号且是否由8-16位的数字字母混合而成")
            return
        }

        val requestQuery = UserPasswordUpdateRequestQuery()
        requestQuery.setBaseName("Cis")
        val updateUser = UpdateUser()
        updateUser.id = uid
        if (isRole == 1) {
            updateUser.name = idCard
        } else{
            updateUser.idCard = idCard
        }
        updateUser.password = password
        requestQuery.user = updateUser
        // The numeric action from the click handler, 3 or 1, is turned into an AIIAction here.
        requestQuery.setAction(AIIAction.valueOf(action))
        App.app.ecRequest.send(requestQuery, object : AIIResponse<ResponseQuery>
        (this, progressDialog) {
            override fun onSuccess(response: ResponseQuery, index: Int) {
                super.onSuccess(response, index)
                LogUtil.print("请求成功  ")
                // A successful reply still goes through the status dialog, using the status
                // carried in the response body, so success and service errors share one handling
                // path.
                initLoginDialog(response.getStatus())
            }

            override fun onServiceError(content: String?, status: Int, index: Int) {
                super.onServiceError(content, status, index)
                initLoginDialog(status)
            }

        })
    }
    /**
     * The password is read again from the field at this point and passed to the dialog together
     * with the status.
     */
    private fun initLoginDialog(status: Int) {
        var password = edtUserPwd.getText().toString()
        loginstatusDialog = LoginStatusDialog(this)
        loginstatusDialog.setStatusValue(status, 2, password)
        loginstatusDialog.show()
        // Confirm closes the screen for status 0 or 1000 and dials for 1115 or 1117; the dialog is
        // dismissed afterwards in every case.
        loginstatusDialog.setOnConfrimClickListener(View.OnClickListener {
            if (status == 0) {
                finish()
            }
            if (status == 1000) {
                finish()
            }

            if (status == 1117 || status == 1115) {
                call("00000000000")
            }

            loginstatusDialog.dismiss()
        })
        // Cancel clears all three fields for 1115 or 1117, and for 1118 opens a new instance of
        // this screen with isFirstLogin 0 so it is in reset mode, then closes this one.
        loginstatusDialog.setOnCancelClickListener(View.OnClickListener {
            if (status == 1117 || status == 1115) {
                edtUserPwd.setText("")
                edtUserIdCard.setText("")
                edtUserNumber.setText("")
                edtUserNumber.setFocusable(true)
            }
            if(status ==1118){
                val bundle = Bundle()
                bundle.putInt("isFirstLogin",0)
                switchToActivity(FirstLoginActivity::class.java,bundle)
                finish()
            }
            loginstatusDialog.dismiss()
        })
    }
    /**
     * The lint warning is suppressed because ACTION_CALL is used only after the runtime CALL_PHONE
     * check below.
     */
    @SuppressLint("MissingPermission")
    private fun call(phone: String) {
        val granted = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
        var intent = Intent(if (granted) Intent.ACTION_CALL else Intent.ACTION_DIAL, Uri.parse("tel:"+phone));  // 有拨号权限时直接拨打指定号码，否则打开拨号界面
        startActivity(intent);
    }
}
