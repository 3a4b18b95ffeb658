/*
 * Handles a successful ad-list response for the home fragment. It stores the ads, builds the tutor
 * adapter over them, attaches a header and the recycler view, routes item taps to a web view, and
 * then starts the banner ad request.
 */
package com.gartenix.Jiuji.ui

import android.app.Dialog
import android.content.Context
import android.support.v7.widget.LinearLayoutManager

import com.gartenix.Jiuji.R
import com.gartenix.Jiuji.adapter.HomeTutorAdapter
import com.gartenix.entities.response.AdListResponseQuery
import com.gartenix.openapi.net.AIIResponse
import com.jcodecraeer.xrecyclerview.XRecyclerView

class HomeFragmentReuqestAdListClosure(private val homeFragment: HomeFragment, context: Context, dialog: Dialog) : AIIResponse<AdListResponseQuery>(context,dialog){

    override fun onSuccess(response: AdListResponseQuery, index: Int) {
        super.onSuccess(response, index)
        if (response.ads != null) {
            // When the response has no ads, the fragment keeps the list it already held.
            homeFragment.datas = response!!.ads!!
        }
        homeFragment.homeTutorAdapter = HomeTutorAdapter(homeFragment.activity!!, homeFragment.datas)
        val viewHeader = homeFragment.layoutInflater.inflate(R.layout.header_home_fragment, null, false)
        homeFragment.initListener(viewHeader)
        homeFragment.tvHomeAdsTitle.text = response.position?.name
        homeFragment.view!!.findViewById<XRecyclerView>(R.id.rvHome).apply {
            setPullRefreshEnabled(false)//禁止下拉刷新
            layoutManager = LinearLayoutManager(homeFragment.activity)
            adapter = homeFragment.homeTutorAdapter
        }
        homeFragment.homeTutorAdapter.addHeaderView(viewHeader)
        // The header added above takes adapter position 0, so item positions are shifted by one;
        // tapping position 1 opens the URL of ads[0].
        homeFragment.homeTutorAdapter.setOnRecyclerViewItemClickListener { _, postion ->
            homeFragment.switchToActivity(CommonWebViewActivity::class.java, CommonWebViewActivity.ARG_URL to response.ads!![postion-1].url)
        }

        // The banner request starts only after the ad list has loaded and the list is set up.
        homeFragment.reuqestBannerAdList()
    }
}
