/*
 * Lets the user type a tracking number and returns it to the launching screen as the "result"
 * extra with RESULT_OK. The back icon finishes without calling setResult, so the caller gets no
 * result data.
 */
package com.gartenix.Jiuji.ui.service

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.gartenix.Jiuji.R
import com.gartenix.Jiuji.annotation.ContentView
import com.gartenix.Jiuji.base.BaseKtActivity
import com.gartenix.Jiuji.utils.StatusBarUtil
import kotlinx.android.synthetic.main.activity_tracking_numerber.*

@ContentView(R.layout.activity_tracking_numerber)
class TrackingNumberActivity : BaseKtActivity() {
    override fun init(savedInstanceState: Bundle?) {
        StatusBarUtil.addStatusBarView(ll_bar, R.color.transparent)
        switchStatusMode(1)

        setListener()
    }

    private fun setListener() {
        btnSure.setOnClickListener {
            val input = edtEdit.text.toString()
            // Empty input shows a prompt and keeps the screen open, so a result is never returned
            // with an empty tracking number.
            if (TextUtils.isEmpty(input)) {
                toast(this, "请输入物流单号")
                return@setOnClickListener
            }
            val intent = Intent()
            intent.putExtra("result", edtEdit.text.toString())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        imgEditPwdBack.setOnClickListener { finish() }
    }
}
