/*
 * Response handler for the user role query that updates FirstLoginActivity1 directly. On success
 * it records the role and relabels the ID input. On a service error it shows a LoginStatusDialog
 * with the returned status.
 */
package com.gartenix.Jiuji.ui

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.gartenix.Jiuji.R
import com.gartenix.entities.response.UserRoleQueryResponseQuery
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.openapi.utils.LogUtil
import com.gartenix.widgets.LoginStatusDialog

// 用户查询：按角色切换姓名/身份证号码输入
class FirstLoginActivity1RequestUserRoleQueryClosure(private val firstLoginActivity: FirstLoginActivity1, context: Context, dialog: Dialog) : AIIResponse<UserRoleQueryResponseQuery>(context, dialog) {

    override fun onSuccess(response: UserRoleQueryResponseQuery, index: Int) {
        super.onSuccess(response, index)
        LogUtil.print("请求成功  ")
        firstLoginActivity.isRole = response.role
        val edtUserIdCard = firstLoginActivity.findViewById<EditText>(R.id.edtUserIdCard)
        val tvUserIdCard = firstLoginActivity.findViewById<TextView>(R.id.tvUserIdCard)
        // Role 1 asks for a name and role 2 for an ID card number; any other role keeps the
        // current labels.
        if (response.role == 1) {
            edtUserIdCard.hint = "请输入姓名"
            tvUserIdCard.text = "姓名"
        }
        if (response.role == 2) {
            edtUserIdCard.hint = "请输入身份证号码"
            tvUserIdCard.text = "身份证号码"
        }
    }

    override fun onServiceError(content: String?, status: Int, index: Int) {
        super.onServiceError(content, status, index)
        // A new dialog is created on every error and stored on the activity, replacing the
        // previous reference; confirming only dismisses it.
        firstLoginActivity.loginstatusDialog = LoginStatusDialog(firstLoginActivity)
        firstLoginActivity.loginstatusDialog.setStatusValue(status, 4, "")
        firstLoginActivity.loginstatusDialog.show()
        firstLoginActivity.loginstatusDialog.setOnConfrimClickListener(View.OnClickListener {
            firstLoginActivity.loginstatusDialog.dismiss()
        })
    }
}
