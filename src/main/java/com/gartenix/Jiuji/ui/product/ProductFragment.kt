/*
 * Shows the product tab by loading the category list from the server and building one pager page
 * per category that has second-level categories, with the tab bar linked to the pager. init sets
 * up the status bar, pull-to-refresh, the first request and the click handlers. Pull-to-refresh
 * and the retry button both rerun the same request. A successful response swaps the no-network
 * layout for the content container and rebuilds the adapter, while a failure does the reverse.
 * Switching pages asks the newly selected CategoryFragment to reload when it reports no loaded
 * data.
 */
package com.gartenix.Jiuji.ui.product

import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.gartenix.Jiuji.R
import com.gartenix.Jiuji.adapter.SimpleFragmentStatePagerAdapter
import com.gartenix.Jiuji.annotation.ContentView
import com.gartenix.Jiuji.base.App
import com.gartenix.Jiuji.base.BaseKtFragment
import com.gartenix.Jiuji.ui.search.Key
import com.gartenix.Jiuji.ui.search.SearchActivity
import com.gartenix.Jiuji.utils.StatusBarUtil
import com.gartenix.entities.model.Category
import com.gartenix.entities.model.SecondCategory
import com.gartenix.entities.response.CategoryListResponseQuery
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.model.RequestQuery
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.widgets.xtablayout.XTabLayout

@ContentView(R.layout.fragment_product)
class ProductFragment : BaseKtFragment() {

    /**
     * Replaced by a new adapter on every successful load, so pages from an earlier load are
     * dropped along with the old adapter.
     */
    private var mPagerAdapter: SimpleFragmentStatePagerAdapter? = null
    /**
     * Set only in onPageSelected, so it stays null until the user first changes page.
     */
    private var selectFragment: CategoryFragment? = null

    override fun init(view: View) {
        StatusBarUtil.addStatusBarView(requireView().findViewById<LinearLayout>(R.id.ll_bar), R.color.transparent)
        initSwipeRefreshLayout()
        requestData()
        initListener()
    }

    private fun requestData() {
        requestCategoryList()
    }

    private fun initSwipeRefreshLayout() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener{
            this.requestData()
        }
    }

    /**
     * Sends the query through the app-wide request object; the callbacks get the hosting activity
     * and the progress dialog.
     */
    private fun requestCategoryList() {
        val requestQuery = RequestQuery()
        requestQuery.namespace = "CategoryList"
        requestQuery.baseName = "Base"
        requestQuery.action = AIIAction.THREE
        App.app.appRequest.send(requestQuery,
                object : AIIResponse<CategoryListResponseQuery>(activity, progressDialog) {
                    override fun onSuccess(response: CategoryListResponseQuery?, index: Int) {
                        super.onSuccess(response, index)
                        // The view check also guards onNetError and initConfiguration, which both
                        // call requireView and would throw once the view is gone.
                        if (response?.categorys != null && view != null) { //离开页面、视图已销毁时不再更新
                            onNetError(true)
                            initConfiguration(response?.categorys!!)
                        }
                    }

                    override fun onFailure(content: String?, index: Int) {
                        super.onFailure(content, index)
                        // Same guard as on success: requireView inside onNetError needs a live
                        // view.
                        if (view != null) onNetError(false)
                    }

                    override fun onFinish(index: Int) {
                        super.onFinish(index)
                        // Safe calls instead of requireView let a late callback do nothing once
                        // the view has been destroyed.
                        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.isRefreshing = false
                    }

                })
    }


    /**
     * true shows the content container and hides the no-network layout, and false does the
     * opposite, so exactly one of the two is visible after any call.
     */
    private fun onNetError(isResume: Boolean) {
        if (!isResume) {
            requireView().findViewById<View>(R.id.includeLayoutNoNet).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.llContainer).visibility = View.GONE
        } else {
            requireView().findViewById<View>(R.id.includeLayoutNoNet).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.llContainer).visibility = View.VISIBLE
        }
    }

    private fun initConfiguration(categorys: List<Category>) {
        mPagerAdapter = SimpleFragmentStatePagerAdapter(childFragmentManager, activity)
        // The index passed to each page is its position in the server list, not in the pager; with
        // three categories where the second has null secondCategories, the pager holds indices 0
        // and 2 at positions 0 and 1.
        for (i in 0 until categorys.size) {
            val category = categorys[i]
            if (category.secondCategories != null) {
                mPagerAdapter?.addFragment(CategoryFragment.newInstance(i,
                        category.id,
                        category,
                        category.secondCategories as ArrayList<SecondCategory>), category.name)
            }
        }
        requireView().findViewById<ViewPager>(R.id.viewpager).adapter = this.mPagerAdapter
        requireView().findViewById<XTabLayout>(R.id.tabLayout).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.viewpager))
        requireView().findViewById<XTabLayout>(R.id.tabLayout).setTabMode(0)
        requireView().findViewById<XTabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: XTabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: XTabLayout.Tab?) {
            }

            override fun onTabReselected(tab: XTabLayout.Tab?) {
            }

        })

        requireView().findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(object : android.support.v4.view.ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // A null answer from isHasLoadData is treated as not loaded, so the page reloads; a
            // page that already holds data is left as it is.
            override fun onPageSelected(position: Int) {
                selectFragment = mPagerAdapter?.getItem(position) as CategoryFragment
                if (!(selectFragment?.isHasLoadData() ?: false)) {
                    selectFragment?.reloadData()
                }
            }
        })
    }

    private fun initListener() {
        requireView().findViewById<RelativeLayout>(R.id.rltSearch).setOnClickListener{
            // Opens the search screen with Key.PARAM_TYPE set to 1.
            switchToActivity(SearchActivity::class.java,Key.PARAM_TYPE to 1)
        }
        // Reruns the same category request as pull-to-refresh, which is how the no-network layout
        // is left after a failure.
        requireView().findViewById<Button>(R.id.btnRetry).setOnClickListener{
            requestData()
        }
    }

}
