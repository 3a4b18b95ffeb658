/*
 * Screen for changing a user's password. On start it shows the "number" passed in the bundle and
 * asks the server for that user's role. The role decides whether the identity field means a name
 * or an ID card number. The confirm button checks the fields, sends a password-update request and
 * shows the server status in a LoginStatusDialog. That dialog closes the screen only when the
 * status is 0.
 */
package com.gartenix.Jiuji.ui

import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.View

import com.gartenix.Jiuji.R
import com.gartenix.Jiuji.annotation.ContentView
import com.gartenix.Jiuji.base.App
import com.gartenix.Jiuji.base.BaseKtActivity
import com.gartenix.Jiuji.utils.StatusBarUtil
import com.gartenix.Jiuji.utils.ToastUtil
import com.gartenix.entities.model.UpdateUser
import com.gartenix.entities.request.UserPasswordUpdateRequestQuery
import com.gartenix.entities.request.UserRoleQueryRequestQuery
import com.gartenix.entities.response.UserRoleQueryResponseQuery
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.model.ResponseQuery
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.openapi.utils.AiiUtil
import com.gartenix.openapi.utils.LogUtil
import com.gartenix.widgets.LoginStatusDialog
import kotlinx.android.synthetic.main.activity_editpwd.*

import java.util.regex.Pattern

/**
 *修改密码页面
 */
@ContentView(R.layout.activity_editpwd)
class EditPwdActivity : BaseKtActivity() {

    /**
     * When true, the next tap on the eye icon shows the password; the flag is flipped after each
     * tap.
     */
    var isShowPwd=true
    /**
     * 1 means the identity field holds a name and 2 an ID card number; it stays 2 until the role
     * query succeeds, so early submits treat the field as an ID card.
     */
    var isRole:Int=2

    override fun init(savedInstanceState: Bundle?) {
        StatusBarUtil.setWhiteStatusBar(this)//更改沉浸式状态栏颜色
        var number=bundle.getString("number")
        tvEditPwdNumber.text=number
        // The query is asynchronous, so the identity label and hint change only when the reply
        // arrives.
        requestUserRoleQuery(number)//请求用户权限



        imgEdtShowPwd.setOnClickListener(View.OnClickListener {
            if (isShowPwd){
                edtEditPwdPwd.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD//设置为可见
                imgEdtShowPwd.setImageResource(R.drawable.login_btn_eye_off)
            }else{
                edtEditPwdPwd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD//设置为不可见
                imgEdtShowPwd.setImageResource(R.drawable.login_btn_eye_on)
            }
            isShowPwd=!isShowPwd
        })

        imgEditPwdBack.setOnClickListener(View.OnClickListener { //返回
            finish()
        })
        btnEditPwdSure.setOnClickListener(View.OnClickListener {
            // Action 2 is passed to AIIAction.valueOf when the request is built.
            reuqestUserPasswordUpdate(2)

        })
    }

    private fun reuqestUserPasswordUpdate(action:Int) {
        var oldPwd=edtEditPwdOldPwd.text.toString()//用户名旧密码
        var idCard=edtEditPwdIdCard.text.toString()//身份证号码
        var pwd=edtEditPwdPwd.text.toString()//新密码
        // Both branches check the same field and differ only in the message; with any role other
        // than 1 or 2, an empty field passes this check.
        if(TextUtils.isEmpty(idCard)&&isRole==1){
            ToastUtil.show(this,"请输入姓名")
            return
        }
        else if(TextUtils.isEmpty(idCard)&&isRole==2){
            ToastUtil.show(this,"请输入身份证号码")
            return
        }

        if(TextUtils.isEmpty(oldPwd)){
            ToastUtil.show(this,"请输入旧密码")
            return
        }

        if(TextUtils.isEmpty(pwd)){
            ToastUtil.show(this,"请输入新密码")
            return
        }
        // Needs 8 to 16 ASCII letters or digits, not all digits and not all letters; "abc12345"
        // passes, "12345678" and "abcdefgh" fail, and "abc_1234" fails on the underscore.
        val regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$"
        val p = Pattern.compile(regex)
        val m = p.matcher(pwd)
        if(!m.matches()){
            ToastUtil.show(this,"密码不符合规范,请检查是否含有特殊符号且是否由8-16位的数字字母混合而成")
            return
        }
        val query = UserPasswordUpdateRequestQuery()
        query.baseName="Cis"
        var user= UpdateUser()
        // The id is "CN" followed by the uid read through AiiUtil.getString, e.g. uid 1001 gives
        // "CN1001".
        user.id = "CN"+AiiUtil.getString(baseContext,"uid")
        // Role 1 sends the field as name; every other role sends it as idCard.
        if (isRole==1){
            user.name=idCard
        }else{
            user.idCard=idCard
        }
        user.password=pwd
        user.oldPassword=oldPwd
        query.user=user
        query.action=AIIAction.valueOf(action)
        App.app.ecRequest.send(query, object : AIIResponse<ResponseQuery>(this,progressDialog) {
            override fun onSuccess(response: ResponseQuery, index: Int) {
                super.onSuccess(response, index)
                LogUtil.print("请求成功  ")
                // The dialog shows the returned status, and the prompt is cleared so an earlier
                // error message does not linger.
                initLoginDialog(response.status)
                tvEditPwdPrompt.text=""
            }

            override fun onServiceError(content: String?, status: Int, index: Int) {
                super.onServiceError(content, status, index)
                // The server's error text goes into the prompt, and no dialog is shown.
                tvEditPwdPrompt.text=content
            }
        })

    }

    lateinit var loginstatusDialog: LoginStatusDialog
    /**
     * Each call builds a new dialog and replaces the field; on confirm, status 0 closes the screen
     * and any other status only dismisses the dialog.
     */
    private fun initLoginDialog(status:Int){
        loginstatusDialog= LoginStatusDialog(this)
        loginstatusDialog.setStatusValue(status,3,"")
        loginstatusDialog.show()
        loginstatusDialog.setOnConfrimClickListener(View.OnClickListener {
            if (status==0){
                finish()
            }
            loginstatusDialog.dismiss()

        })
    }

    private fun requestUserRoleQuery(uid:String?) {//请求用户权限
        val query = UserRoleQueryRequestQuery()
        query.baseName="Cis"
        query.uid=uid
        App.app.ecRequest.send(query, object : AIIResponse<UserRoleQueryResponseQuery>(this,progressDialog) {
            override fun onSuccess(response: UserRoleQueryResponseQuery, index: Int) {
                super.onSuccess(response, index)
                LogUtil.print("请求成功  ")
                // The role is stored before relabeling, so a role other than 1 or 2 is kept but
                // leaves the labels as they were.
                isRole=response.role
                if (response.role==1)
                {
                    tvEditPwdIdCard.text="姓名"
                    edtEditPwdIdCard.hint="请输入对应的姓名"
                }
                if (response.role==2)
                {
                    tvEditPwdIdCard.text="身份证号码"
                    edtEditPwdIdCard.hint="请输入对应的身份证号码"
                }

            }
            // Only the base handling runs here, so a failed role query leaves isRole at its
            // default of 2.
            override fun onServiceError(content: String?, status: Int, index: Int) {
                super.onServiceError(content, status, index)
            }
        })

    }
}
