/*
 * Base Fragment for a paged list that loads more pages as the user scrolls. In init it finds the
 * list, empty-hint and no-network views, registers itself as the list's loading listener, and then
 * hands the view to the subclass. onRefresh resets to page 1, and onLoadMore compares the loaded
 * list size with total to decide whether to fetch the next page. Subclasses must report the count
 * through setTotalSize and call onLoadFinish after each response.
 */
package com.gartenix.Jiuji.base

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.gartenix.Jiuji.R
import com.gartenix.Jiuji.utils.NetUtils
import com.jcodecraeer.xrecyclerview.XRecyclerView

/**
 * 上拉刷新列表的Fragment
 */
abstract class BaseListUpKtFragment : BaseKtFragment(), XRecyclerView.LoadingListener {

    var recyclerView: XRecyclerView? = null
    var tv_empty_nodata: TextView? = null
    var llNoNet: LinearLayout? = null
    var tv_net_guide: TextView? = null
    var btnRetry: TextView? = null

    /**
     * Stays -1 unless the three-argument setTotalSize stores a type; nothing here reads it.
     */
    var emptyType = -1
    /**
     * Page counter starting at 1; onRefresh resets it and onLoadMore increments it.
     */
    var page = 1

    /**
     * Count passed to setTotalSize; onLoadMore stops paging once the loaded list reaches it.
     */
    var total: Int = 0

    /**
     * Must return the list being shown; onLoadMore dereferences it with !!, so returning null
     * throws.
     */
    protected abstract fun getNetDatas(): List<*>?
    protected abstract fun initView(view: View)
    protected abstract fun requestData(isPullRefresh: Boolean)

    override fun init(view: View) {
        recyclerView = view.findViewById(R.id.recycle_view) as XRecyclerView?
        tv_empty_nodata = view.findViewById(R.id.tv_no_data) as TextView?
        llNoNet = view.findViewById(R.id.llNoNet) as LinearLayout?
        btnRetry = view.findViewById(R.id.btnRetry) as TextView?

        recyclerView!!.setLoadingListener(this)
        // Tapping the empty hint starts a fresh first-page request.
        tv_empty_nodata?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onRefresh()

            }

        })

        // Runs after the shared views are found, so the subclass can use them.
        initView(view)
    }

    open fun onEmpty() {
        tv_empty_nodata?.visibility = View.VISIBLE

        tv_empty_nodata?.setText(R.string.no_data)

    }

    open fun onEmpty(hint: String) {
        tv_empty_nodata?.visibility = View.VISIBLE

        tv_empty_nodata?.setText(hint)
    }

    open fun onNetError() {
        tv_empty_nodata?.visibility = View.GONE
        llNoNet?.visibility = View.VISIBLE
        recyclerView?.visibility = View.GONE
        // Retry hides the no-network panel only when the connectivity check passes; otherwise it
        // only shows a toast.
        btnRetry?.setOnClickListener({
            if (NetUtils.isNetworkConnected(activity)) {
                llNoNet?.visibility = View.GONE
                recyclerView?.visibility = View.VISIBLE
                onRefresh()
            }else {
                toast(this, "当前网络无法连接服务器")
            }
        })

    }

    open override fun onRefresh() {
        page = 1
        requestData(true)
    }

    fun setTotalSize(totalSize: Int) {
        this.total = totalSize
        // A count of zero or less shows the default empty hint.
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

    override fun onLoadMore() {
        // For example, with total 25 and 20 items loaded, page becomes 2 and more data is
        // requested; with 25 loaded, the list is marked as having no more.
        if (getNetDatas()!!.size >= total) {
            //没有更多
            recyclerView?.setNoMore(true)
        } else {
            page++
            requestData(false)
        }

    }

    /**
     * Ends both the refresh and load-more indicators, so one call fits either kind of request.
     */
    fun onLoadFinish() {
        recyclerView?.refreshComplete()
        recyclerView?.loadMoreComplete()
    }

}
