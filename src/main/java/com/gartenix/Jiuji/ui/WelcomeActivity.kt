/*
 * Calls requestUserDetails on start, then after two seconds opens CommonWebViewActivity and
 * finishes itself.
 */
package com.gartenix.Jiuji.ui

import android.os.Bundle
import android.os.Handler

import com.gartenix.Jiuji.base.BaseKtActivity

class WelcomeActivity : BaseKtActivity() {

    override fun init(savedInstanceState: Bundle?) {
        requestUserDetails()
        Handler().postDelayed({
            // Skips navigation if the activity was destroyed during the two-second wait.
            if (supportFragmentManager.isDestroyed)
                return@postDelayed
            switchToActivity(CommonWebViewActivity::class.java)
            finish()
        }, 2000)
    }
}
