/*
 * Handles the login request result. On success it records the sign-in with Umeng analytics, opens
 * the main screen and saves the uid. On a service error it passes the status code to the login
 * activity's dialog.
 */
package com.gartenix.Jiuji.ui

import android.app.Dialog
import android.content.Context

import com.gartenix.openapi.model.ResponseQuery
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.openapi.utils.AiiUtil
import com.gartenix.openapi.utils.LogUtil
import com.umeng.analytics.MobclickAgent

class LoginActivityRequestLoginClosure( private val loginActivity: LoginActivity ,  private val uid :String  , context: Context, dialog: Dialog) : AIIResponse<ResponseQuery>(context,dialog){

    override fun onSuccess(response: ResponseQuery, index: Int) {
        super.onSuccess(response, index)
        MobclickAgent.onProfileSignIn("CN$uid")//用户的唯一标识
        LogUtil.print("请求成功")
        loginActivity.switchToActivity(Main2Activity::class.java)
        // The uid is saved under the key "uid" through AiiUtil.
        AiiUtil.putString(loginActivity, "uid", uid)
    }

    override fun onServiceError(content: String?, status: Int, index: Int) {
        super.onServiceError(content, status, index)
        loginActivity.initLoginDialog(status)
    }

}
