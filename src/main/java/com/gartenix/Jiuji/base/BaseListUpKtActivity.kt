/*
 * Provides an abstract base activity for paged lists built on XRecyclerView. init binds the list,
 * empty-text and no-network views, registers itself as the loading listener, and then calls the
 * subclass's initView. Pull-to-refresh resets page to 1 and calls requestData(true). Load-more
 * compares the size of getNetDatas() with total, which subclasses set through setTotalSize, and
 * either marks that there is no more data or advances page and calls requestData(false).
 * onLoadFinish ends both refresh and load-more indicators after a request.
 */
package com.gartenix.Jiuji.base

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.gartenix.Jiuji.R
import com.gartenix.openapi.utils.LogUtil
import com.jcodecraeer.xrecyclerview.XRecyclerView

/**
 * 上拉刷新列表的Activity
 */
abstract class BaseListUpKtActivity : BaseKtActivity(), XRecyclerView.LoadingListener {

    var recyclerView: XRecyclerView? = null
    var tv_empty_nodata: TextView? = null
    var ll_no_net : LinearLayout? = null
    var tv_net_guide :TextView? = null
    /**
     * Only the three-argument setTotalSize assigns this, so it stays -1 otherwise.
     */
    var emptyType = -1
    /**
     * One-based page number: onRefresh resets it to 1 and onLoadMore increments it before each
     * further request.
     */
    var page = 1

    /**
     * Item count that onLoadMore compares against. For example, with 10 items loaded and total 25,
     * another page is requested; with 25 loaded, loading stops.
     */
    var total: Int = 0
    var pageLimit = 10

    var datasList: List<*>? = null
    protected abstract fun getNetDatas(): List<*>?//获取请求回来的数据

    var TAG = "devlog"
    protected abstract fun initView(savedInstanceState: Bundle?)
    protected abstract fun requestData(isPullRefresh: Boolean)

    override fun init(savedInstanceState: Bundle?) {

        recyclerView = findViewById(R.id.recycle_view) as XRecyclerView?
        tv_empty_nodata = findViewById(R.id.tv_no_data) as TextView?
        ll_no_net= findViewById(R.id.ll_no_net) as LinearLayout?
        tv_net_guide = findViewById(R.id.tv_net_guide) as TextView?
        recyclerView!!.setLoadingListener(this)
        tv_empty_nodata?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
             onRefresh()

            }

        })

        // Runs last so subclasses see the views already bound and the listeners set.
        initView(savedInstanceState)
    }

    open fun onEmpty() {
        LogUtil.e(TAG, "onEmpty: ")
        tv_empty_nodata?.visibility = View.VISIBLE

        tv_empty_nodata?.setText(R.string.no_data)

    }

    open fun onEmpty(hint: String) {
        tv_empty_nodata?.visibility = View.VISIBLE

        tv_empty_nodata?.setText(hint)
    }

    /**
     * 断网显示
     */
    open fun onNetError() {
        tv_empty_nodata?.visibility = View.GONE
        ll_no_net?.visibility = View.VISIBLE
        recyclerView?.visibility = View.GONE
        // The retry click is registered again each time the error view is shown; tapping it calls
        // onRefresh, which hides this view again.
        tv_net_guide?.setOnClickListener({
            onRefresh()
        })


    }

    /**
     * 下拉刷新
     */
    override fun onRefresh() {
        ll_no_net?.visibility = View.GONE //重新请求时恢复列表，失败时 onNetError 再显示断网
        recyclerView?.visibility = View.VISIBLE
        page = 1
        requestData(true)
    }

    fun setTotalSize(totalSize: Int) {
        this.total = totalSize
        // A total of zero or less shows the default empty text; any positive total hides it.
        if (total <= 0) {
            onEmpty()
        } else {
            tv_empty_nodata?.visibility = View.GONE
        }
    }

    fun setTotalSize(totalSize: Int, emptyHint: String) {
        this.total = totalSize
        if (total <= 0) {
            onEmpty(emptyHint)
        } else {
            tv_empty_nodata?.visibility = View.GONE
        }
    }

    fun setTotalSize(totalSize: Int, emptyHint: String, type: Int) {
        this.emptyType = type
        this.total = totalSize
        if (total <= 0) {
            onEmpty(emptyHint)
        } else {
            tv_empty_nodata?.visibility = View.GONE
        }
    }

    /**
     * 上拉加载
     */
    override fun onLoadMore() {
        if (getNetDatas()!!.size >= total) {
            //没有更多
            recyclerView?.setNoMore(true)
        } else {
            page++
            requestData(false)
        }
    }

    fun onLoadFinish() {
        // Both indicators are ended because this one method finishes either kind of request.
        recyclerView?.refreshComplete()
        recyclerView?.loadMoreComplete()
    }

    override fun onDestroy() {
        super.onDestroy()
    }


}
