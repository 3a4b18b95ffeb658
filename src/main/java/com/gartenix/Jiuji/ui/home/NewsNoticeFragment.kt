/*
 * Shows a paged list of articles for one category and opens a web page when an article is tapped.
 * initView reads the type and category id from the arguments, builds the adapter over the shared
 * articleDatas list, requests page one, then attaches the click handler. Each response fills that
 * shared list in place, replacing it on a refresh, and notifies the adapter. Completion and
 * failure are passed on to the base-class hooks onLoadFinish and onNetError. The nested adapter
 * binds each row into a small-image or a large-image section of a single item layout.
 */
package com.gartenix.Jiuji.ui.home

import android.content.Context
import android.os.Bundle
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.gartenix.Jiuji.R
import com.gartenix.Jiuji.adapter.CommonKtRecyclerViewAdapter
import com.gartenix.Jiuji.adapter.CommonKtRecyclerViewHolder
import com.gartenix.Jiuji.annotation.ContentView
import com.gartenix.Jiuji.base.Api
import com.gartenix.Jiuji.base.App
import com.gartenix.Jiuji.base.BaseListUpKtFragment
import com.gartenix.Jiuji.ui.CommonWebViewActivity
import com.gartenix.Jiuji.utils.GlideImgManager
import com.gartenix.entities.model.Articles
import com.gartenix.entities.model.Where
import com.gartenix.entities.response.ArticleListResponseQuery
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.model.ListRequestQuery
import com.gartenix.openapi.model.Table
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.openapi.utils.LogUtil

@ContentView(R.layout.fragment_news_notice)
class NewsNoticeFragment:BaseListUpKtFragment() {
    companion object {
        val TYPE = "type"
        val CATEGORY_ID = "id"
        val TAG = "ailibin"
        /**
         * Stores type and categoryId in the arguments bundle, which initView reads back.
         */
        fun newInstance(type: Int, categoryId: Long,  vp: ViewPager): NewsNoticeFragment {
            val fragment = NewsNoticeFragment()
            val bundle = Bundle()
            bundle.putInt(TYPE, type)
            bundle.putLong(CATEGORY_ID, categoryId)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var articleAdapter: HomeArticleAdapter? = null
    private var type: Int = -1
    private var categoryId: Long = -1
    /**
     * The same list instance is given to the adapter and returned by getNetDatas, so it must be
     * changed in place and never reassigned, or the adapter would show a stale list.
     */
    private var articleDatas: ArrayList<Articles> = ArrayList()
    /**
     * Page size, sent as table.limit with each request.
     */
    private var limit = 10


    /**
     * A pull refresh resets page to 1 so the first page is fetched and the success handler
     * replaces the list; otherwise page is sent as it currently stands and results are appended.
     */
    override fun requestData(isPullRefresh: Boolean) {
        if (isPullRefresh) {
            page = 1
        }
        reuqestArticleList(categoryId, isPullRefresh)

    }
    override fun getNetDatas(): List<*>? = articleDatas
    override fun initView(view: View) {
        // Defaults are 0 for type and -1 for category; if arguments is null, the !! throws, so the
        // fragment must be created through newInstance.
        type = arguments?.getInt(TYPE, 0)!!
        categoryId = arguments?.getLong(CATEGORY_ID, -1)!!
        // The adapter must exist before initListener runs, because the listener is set through a
        // null-safe call and would be skipped silently otherwise.
        initAdapter()
        requestServerData()
        initListener()
    }

    private fun requestServerData() {
        page = 1
        reuqestArticleList(categoryId, true)
    }

    private fun initListener() {
        articleAdapter?.setOnRecyclerViewItemClickListener { view, position ->
            val article = articleDatas[position - 1]
            // Marking the article as read makes convert show the read label when the row is
            // rebound after notifyDataSetChanged.
            article.isReading = 1
            articleDatas[position - 1] = article
            articleAdapter?.notifyDataSetChanged()
            if (articleDatas.size > 0) {
                // A non-empty link is opened as is; otherwise the detail page is built from the
                // id, so id 42 gives H5_URL_ARTICLE_DETAIL + "?id=42".
                if (!TextUtils.isEmpty(article.link)) {//跳转的url
                    switchToActivity(CommonWebViewActivity::class.java, CommonWebViewActivity.ARG_URL to article.link)
                } else {
                    switchToActivity(CommonWebViewActivity::class.java, CommonWebViewActivity.ARG_URL to Api.H5_URL_ARTICLE_DETAIL+"?id="+article.id)
                }
            }
        }
    }

    private fun reuqestArticleList(categoryId: Long, isPullRefresh: Boolean) {
        var request = ListRequestQuery()
        request.namespace = "ArticleList"
        request.baseName = "Cms"
        request.action = AIIAction.ONE
        var table = Table()
        table.limit = limit
        table.page = page
        request.table = table
        // Only a positive id adds a category filter; the default -1, or 0, requests articles from
        // every category.
        if (categoryId > 0) {
            val where = Where()
            where.cid = categoryId
            request.table.where = where
        }
        App.app.appRequest.send(request, object : AIIResponse<ArticleListResponseQuery>(context, progressDialog) {
            override fun onSuccess(response: ArticleListResponseQuery, index: Int) {
                super.onSuccess(response, index)
                setTotalSize(response.total)
                if (isPullRefresh) {
                    // The list is cleared only after a successful refresh, so the rows already
                    // shown stay in place if the request fails.
                    articleDatas.clear()
                }
                // When articles is null, nothing is appended and the adapter is not notified.
                response.articles?.let {
                    articleDatas.addAll(it )
                    articleAdapter?.notifyDataSetChanged()
                    LogUtil.e(TAG, "请求成功" + it.toString())
                }
            }

            override fun onFinish(index: Int) {
                super.onFinish(index)
                // Completion is passed to the base class through onLoadFinish.
                onLoadFinish()
            }

            override fun onFailure(content: String?, index: Int) {
                super.onFailure(content, index)
                onNetError()
            }
        })
    }

    private fun initAdapter() {
        articleAdapter = HomeArticleAdapter(activity!!, articleDatas)
        recyclerView?.adapter = articleAdapter
        // Pull-to-refresh is turned off for this list; the footer texts are the loading message
        // and the end-of-list message.
        recyclerView?.setPullRefreshEnabled(false)
        val linearLayoutManager = LinearLayoutManager(activity)
        recyclerView?.layoutManager = linearLayoutManager
        recyclerView?.setFootViewText("正在加载...", "美到底了")
    }

    /**
     * 资讯adapter
     */
    class HomeArticleAdapter(context: Context, datas: List<Articles>) :
            CommonKtRecyclerViewAdapter<Articles>(context, datas) {
        companion object {
            val SMALL_IMAGE = 1
            val BIG_IMAGE = 2
        }

        override fun convert(h: CommonKtRecyclerViewHolder, entity: Articles, position: Int) {
            val relative_small_image = h.getView<RelativeLayout>(R.id.rltSmallImage)
            val relative_big_image = h.getView<RelativeLayout>(R.id.rltBigImage)
            // Only isLarge == 1 selects the small-image section; any other value, including 0,
            // falls through to the large-image section.
            if (entity.isLarge == 1) {// 小图
                relative_small_image?.visibility = View.VISIBLE
                relative_big_image?.visibility = View.GONE
                val img_news = h.getView<ImageView>(R.id.img_news)
                val tvReadStatus = h.getView<TextView>(R.id.tv_read_status)
                val tv_news_title = h.getView<TextView>(R.id.tv_news_title)
                val tv_tag_stick = h.getView<TextView>(R.id.tv_tag_stick)
                val tv_news_time = h.getView<TextView>(R.id.tv_news_time)
                tv_news_title?.setText(entity.title)
                // Formats the article time for display in the small-image row.
                var time = com.gartenix.Jiuji.utils.TimeUtil.getFormatTime(entity.time, "", com.gartenix.Jiuji.utils.TimeUtil.TimeType.TIME_YMD_COMMENT)
                tv_news_time?.setText(time)
                if (entity.isReading==0) {
                    tvReadStatus?.visibility = View.GONE
                } else {
                    tvReadStatus?.visibility = View.VISIBLE
                }
                if (entity.isTop == 1) {
                    tv_tag_stick?.visibility = View.VISIBLE
                } else {
                    tv_tag_stick?.visibility = View.GONE
                }
                // imagePath must not be null because !! throws on null. A path starting with
                // "http", which also matches https, is loaded as is; any other path gets
                // APP_BASE_URL prepended, so "/a.jpg" becomes APP_BASE_URL + "/a.jpg".
                if (entity.imagePath!!.startsWith("http")) {
                    GlideImgManager.load(context, entity.imagePath, R.color.gray7, img_news)
                } else {
                    GlideImgManager.load(context, Api.APP_BASE_URL + entity.imagePath, R.color.gray7, img_news)
                }
            } else {// 大图
                // The large-image section shows only the title and the image; the read label and
                // the top tag are not updated here.
                relative_small_image?.visibility = View.GONE
                relative_big_image?.visibility = View.VISIBLE
                val img_big_news = h.getView<ImageView>(R.id.img_ad_header)
                val tvContent = h.getView<TextView>(R.id.tv_content)
                tvContent?.text = entity.title
                if (entity.imagePath!!.startsWith("http")) {
                    GlideImgManager.load(context, entity.imagePath, R.color.gray7, img_big_news)
                } else {
                    GlideImgManager.load(context, Api.APP_BASE_URL + entity.imagePath, R.color.gray7, img_big_news)
                }
            }
        }

        /**
         * Every viewType uses the same layout, and convert switches between the two sections by
         * changing their visibility.
         */
        override fun getLayoutViewId(viewType: Int): Int {
            return R.layout.item_home_info
        }
    }

}
