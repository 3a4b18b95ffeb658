/*
 * Receives the user-role query result for LoginActivity. On success it only logs a message. On a
 * service error it shows a LoginStatusDialog with the returned status.
 */
package com.gartenix.Jiuji.ui

import android.app.Dialog
import android.content.Context

import com.gartenix.entities.response.UserRoleQueryResponseQuery
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.openapi.utils.LogUtil
import com.gartenix.widgets.LoginStatusDialog

class LoginActivityRequestUserRoleQueryClosure(private val loginActivity: LoginActivity ,context: Context, dialog: Dialog) : AIIResponse<UserRoleQueryResponseQuery>(context,dialog) {


    override fun onSuccess(response: UserRoleQueryResponseQuery, index: Int) {
        super.onSuccess(response, index)
        LogUtil.print("请求成功")
    }

    override fun onServiceError(content: String?, status: Int, index: Int) {
        super.onServiceError(content, status, index)
        // Each error creates a new dialog that replaces the activity's stored one. Its confirm
        // button only dismisses it.
        loginActivity.loginstatusDialog = LoginStatusDialog(context)
        loginActivity.loginstatusDialog.setStatusValue(status, 1, "")
        loginActivity.loginstatusDialog.show()
        loginActivity.loginstatusDialog.setOnConfrimClickListener{loginActivity.loginstatusDialog.dismiss()}
    }

}
