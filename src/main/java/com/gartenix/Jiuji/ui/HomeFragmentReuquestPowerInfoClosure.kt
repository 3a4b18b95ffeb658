/*
 * Handles the power-info response for HomeFragment. It hides all six entry slots, then refills
 * them in order from the returned codes, taking each slot's title, icon and target from homeDatas.
 * Tapping a slot either requests all powers again or opens the mapped URL in a web view. On a
 * logout status it clears the stored user and returns to the login screen.
 */
package com.gartenix.Jiuji.ui

import android.app.Dialog
import android.content.Context
import android.view.View

import com.gartenix.Jiuji.base.App
import com.gartenix.Jiuji.base.Constants
import com.gartenix.entities.response.PowerInfoResponseQuery
import com.gartenix.openapi.net.AIIResponse

class HomeFragmentReuquestPowerInfoClosure(private val homeFragment: HomeFragment,context: Context,dialog: Dialog) : AIIResponse<PowerInfoResponseQuery>(context,dialog){

    override fun onSuccess(response: PowerInfoResponseQuery, index: Int) {
        super.onSuccess(response, index)
        // Every slot is hidden first, so slots filled by an earlier response do not stay visible.
        for (i in 0..5) {
            homeFragment.linId[i].visibility = View.INVISIBLE
        }
        if (!response.powerStr.isNullOrEmpty()) {
            var count = 0
            for (i in 0..response.powerStr?.size!!-1) {
                // Codes above 6 are skipped and use no slot. For example, codes [2, 8, 5] fill
                // slot 0 from homeDatas[1] and slot 1 from homeDatas[4].
                if (response.powerStr!![i] > 6) {
                    continue
                }
                count++
                if (count <= 3) {
                    homeFragment.linLineTwo.visibility = View.GONE
                } else {
                    homeFragment.linLineTwo.visibility = View.VISIBLE
                }
                homeFragment.linId[count-1].visibility = View.VISIBLE
                homeFragment.tvId[count-1].text = homeFragment.homeDatas[response.powerStr!![i] - 1].title
                homeFragment.imgId[count-1].setImageResource(homeFragment.homeDatas[response.powerStr!![i] - 1].photoid!!)
                homeFragment.linId[count-1].setOnClickListener {
                    // Each listener captures its own i, so a tap looks up that slot's code when
                    // clicked.
                    if (homeFragment.homeDatas[response.powerStr!![i] - 1].url.equals("two")) {
                        homeFragment.requestAllPower()
                    } else {
                        homeFragment.switchToActivity(CommonWebViewActivity::class.java, CommonWebViewActivity.ARG_URL to homeFragment.homeDatas[response.powerStr!![i] - 1].url)
                    }
                }
            }
        }
    }

    override fun onServiceError(content: String?, status: Int, index: Int) {
        super.onServiceError(content, status, index)
    }

    override fun onLoginOut(status: Int) {
        super.onLoginOut(status)
        Constants.user = null
        App.getInstance().exitHome()
        homeFragment.switchToActivity(LoginActivity::class.java)
    }
}
