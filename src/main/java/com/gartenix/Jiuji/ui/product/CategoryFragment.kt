/*
 * Shows a two-pane category screen: a left list of second-level categories, and a right two-column
 * grid of goods for whichever left entry is selected. init reads the arguments set by newInstance
 * and draws the header image and title. It then copies the second-level list into leftDatas and
 * selects an entry, and builds both adapters over the shared leftDatas and rightDatas lists.
 * Selecting a left row clears the other flags and requests that category's goods, and the reply
 * refills rightDatas in place. Tapping a grid item opens a web page for that item's id.
 */
package com.gartenix.Jiuji.ui.product

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.gartenix.Jiuji.R
import com.gartenix.Jiuji.adapter.CommonKtRecyclerViewAdapter
import com.gartenix.Jiuji.adapter.CommonKtRecyclerViewHolder
import com.gartenix.Jiuji.adapter.CommonRecyclerViewAdapter
import com.gartenix.Jiuji.annotation.ContentView
import com.gartenix.Jiuji.base.Api
import com.gartenix.Jiuji.base.App
import com.gartenix.Jiuji.base.BaseKtFragment
import com.gartenix.Jiuji.ui.CommonWebViewActivity
import com.gartenix.Jiuji.ui.product.adapter.CategoryLeftAdapter
import com.gartenix.Jiuji.ui.product.util.GridSpacingItemDecoration
import com.gartenix.Jiuji.ui.product.util.ImageLoadUtil
import com.gartenix.Jiuji.utils.GlideImgManager
import com.gartenix.entities.model.Category
import com.gartenix.entities.model.SecondCategory
import com.gartenix.entities.response.GoodsListResponseQuery
import com.gartenix.openapi.model.ListRequestQuery
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.openapi.utils.LogUtil
import com.gartenix.openapi.utils.ScreenUtils
import kotlinx.android.synthetic.main.fragment_category.*

/**
 * 分类列表
 */
@ContentView(R.layout.fragment_category)
class CategoryFragment : BaseKtFragment() {
    private var type: Int = -1
    private var categoryId: Long = -1
    private var categoryImagePath: String? = null
    private var leftAdapter: CategoryLeftAdapter? = null
    private var rightAdapter: CategoryRightAdapter? = null
    // Comes from the arguments and stays empty when the three-argument newInstance was used.
    private var secondCategoryList: ArrayList<SecondCategory> = ArrayList()
    // Backs the left adapter, so it is cleared and refilled in place rather than reassigned,
    // keeping the adapter's list reference valid.
    private var leftDatas: ArrayList<SecondCategory> = ArrayList()
    // Backs the right grid the same way, and each goods reply replaces its contents.
    private var rightDatas: ArrayList<SecondCategory> = ArrayList()
    private var category: Category? = null
    companion object {
        val TYPE: String = "type"
        val CATEGORY_ID: String = "id"
        val IMAGE_PATH: String = "imagePath"
        val CATEGORY: String = "category"
        val CATEGORY_LIST: String = "category_list"
        val TAG = "ailibin"
        /**
         * Puts no CATEGORY_LIST, so init falls back to an empty list, leaving the left pane empty
         * and sending no goods request.
         */
        fun newInstance(type: Int, categoryId: Long, category: Category): CategoryFragment {
            val categoryFragment = CategoryFragment()
            val bundle = Bundle()
            bundle.putInt(TYPE, type)
            bundle.putLong(CATEGORY_ID, categoryId)
            bundle.putParcelable(CATEGORY, category)
            categoryFragment.arguments = bundle
            return categoryFragment
        }
        fun newInstance(type: Int, categoryId: Long, category: Category, secondCategoryList: ArrayList<SecondCategory>): CategoryFragment {
            val categoryFragment = CategoryFragment()
            val bundle = Bundle()
            bundle.putInt(TYPE, type)
            bundle.putLong(CATEGORY_ID, categoryId)
            bundle.putParcelable(CATEGORY, category)
            bundle.putParcelableArrayList(CATEGORY_LIST, secondCategoryList)
            categoryFragment.arguments = bundle
            return categoryFragment
        }
        /**
         * Lives in the companion object, so it is shared by every CategoryFragment, and it is set
         * true whenever a category's goods are requested.
         */
        var isChanged = false
    }
    // Delegates to loadData, which returns early once the loaded flag is set.
    fun reloadData() {
        loadData()
    }
    override fun init(view: View) {
        type = arguments!!.getInt(TYPE, 0)
        categoryId = arguments!!.getLong(CATEGORY_ID,-1)
        categoryImagePath = arguments?.getString(IMAGE_PATH, "")
        category = arguments?.getParcelable(CATEGORY)
        secondCategoryList= arguments?.getParcelableArrayList<SecondCategory>(CATEGORY_LIST) ?: ArrayList() //三个参数的 newInstance 不带二级分类
        showTopHeaderImage()
        // Runs before initAdapter, so leftAdapter is still null here and its refresh is skipped.
        // The adapter built next reads the already filled and flagged leftDatas.
        showSecondList()
        initAdapter()
        initListener()
        LogUtil.e(TAG,"secondCategoryList: $secondCategoryList")
    }
    override fun loadData() {
        if(isHasLoadData()) return
        showSecondList()
        // showSecondList also calls setHasLoadData(true) when it selects the first entry.
        setHasLoadData(true)
    }
    private fun showSecondList() {
        leftDatas.clear()
        leftDatas.addAll(secondCategoryList)
        //判断是否已经选择过了
        for(i in 0 until leftDatas.size){
            // If any entry other than the first is already selected, that selection is kept and no
            // request is sent. For example, flags [false, true, false] return at i = 1. If no
            // entry or only the first one is flagged, the first entry is selected and its goods
            // are requested.
            if(leftDatas[i].isSelected&&i!=0){
                return
            }
        }
        if(leftDatas.size>0) {
            val data = leftDatas[0]
            data.isSelected = true
            leftDatas[0] = data
            leftAdapter?.notifyDataSetChanged()
            showGoodsList(data.id)
            isChanged=true
            setHasLoadData(true)
            LogUtil.e(TAG,"id: ${data.id}")
        }
    }
    private fun initListener() {
        // The position >= 0 check skips clicks that report a negative (no) position.
        leftAdapter?.setOnRecyclerViewItemClickListener(CommonRecyclerViewAdapter.OnRecyclerViewItemClickListener { _, position ->
            if (position >= 0) {
                //清除其他被选择的item
                leftDatas.filterIndexed{index,_ ->  index!= position}.forEach { it.isSelected = false }
                val isSelect = leftDatas[position].isSelected
                //判断是否选择过
                if (!isSelect) {
                    leftDatas[position].isSelected = !isSelect
                    leftAdapter?.notifyDataSetChanged()
                    val categoryId = leftDatas[position].id
                    showGoodsList(categoryId)
                    isChanged = true
                }
            }
        })
        rightAdapter?.setOnRecyclerViewItemClickListener { _, position ->
            val id = rightDatas[position].id.toString()
            val url= Api.H5_BASE_URL+"/product/productdetails?id=$id"
            switchToActivity(CommonWebViewActivity::class.java, CommonWebViewActivity.ARG_URL to url)
        }
    }
    private fun showGoodsList(categoryId: Long) {
        requestGoodsList(categoryId)
    }
    private fun requestGoodsList(secondCategoryId: Long) {
        val query: ListRequestQuery = ListRequestQuery()
        query.namespace = "GoodsList"
        query.baseName = "Goods"
        query.id = secondCategoryId
        // AIIResponse is handed the host activity and the progress dialog. onSuccess calls super
        // before touching the grid data.
        App.app.appRequest.send(query, object : AIIResponse<GoodsListResponseQuery>(activity, progressDialog) {
            override fun onSuccess(response: GoodsListResponseQuery?, index: Int) {
                super.onSuccess(response, index)
                rightDatas.clear()
                val list = response?.goods
                if (list != null) {
                    rightDatas.addAll(list)
                    rightAdapter?.notifyDataSetChanged()
                }
            }
        })
    }
    private fun showTopHeaderImage() {
        // With no category argument the header image and title are left unset.
        category ?: return
        // Paths starting with "http" are loaded as they are. Any other path is treated as relative
        // and prefixed with Api.APP_BASE_URL.
        if(category!!.imagePath!!.startsWith("http"))
            GlideImgManager.load(context, category!!.imagePath, R.color.gray7, R.color.gray7, getView()!!.findViewById(R.id.imgCategoryHeader), GlideImgManager.GlideType.TYPE_ROUND, 5, true)
        else
            GlideImgManager.load(context, StringBuilder().append(Api.APP_BASE_URL).append(category!!.imagePath).toString(), R.color.gray7, getView()!!.findViewById(R.id.imgCategoryHeader), GlideImgManager.GlideType.TYPE_ROUND, 5, true)
        // Requires the fragment's view to exist, because getView() is force-unwrapped.
        getView()!!.findViewById<TextView>(R.id.tvContentHeader)?.setText(category!!.name)
    }
    private fun initAdapter() {
        // Force-unwraps the activity, so the fragment must be attached when init runs.
        val context=activity!!
        leftAdapter = CategoryLeftAdapter(context, leftDatas)
        rv_left_menu.adapter = leftAdapter
        rv_left_menu.layoutManager = LinearLayoutManager(context)
        rightAdapter = CategoryRightAdapter(context, rightDatas)
        rv_right_list.adapter = rightAdapter
        // Two columns, matching the spanCount of 2 passed to GridSpacingItemDecoration, with 8dp
        // spacing converted to pixels.
        rv_right_list.layoutManager = GridLayoutManager(context,2)
        val spacingInPixels = ScreenUtils.dip2px(activity,8f)
        rv_right_list.addItemDecoration(GridSpacingItemDecoration(2, spacingInPixels, true, true))
    }
    // Binds one goods cell per SecondCategory, showing its name and its image in the same URL form
    // as the header.
    class CategoryRightAdapter(context: Context, datas: MutableList<SecondCategory>) : CommonKtRecyclerViewAdapter<SecondCategory>(context, datas) {
        override fun convert(h: CommonKtRecyclerViewHolder, entity: SecondCategory, position: Int) {
            val tvGoodsName = h.getView<TextView>(R.id.tvGoodsName)
            val ivGoods = h.getView<ImageView>(R.id.ivGoods)
            tvGoodsName?.text = entity.name
            // Screen width minus three 8dp gaps and 95dp, halved. For example, a 1080px screen at
            // density 3 gives (1080 - 72 - 285) / 2 = 361px.
            val width = (ScreenUtils.getScreenWidth(context) -ScreenUtils.dip2px(context,8f)*3-ScreenUtils.dip2px(context,95f))/2
            // Throws if the entity has a null imagePath, because of the !! operator.
            if(entity.imagePath!!.startsWith("http"))
                ImageLoadUtil.load(context, entity.imagePath, ivGoods, 80)
            else
                ImageLoadUtil.load(context, StringBuilder().append(Api.APP_BASE_URL).append(entity.imagePath).toString(), ivGoods, 80)
        }
        /**
         * Every row uses the same item_category_right layout whatever the view type.
         */
        override fun getLayoutViewId(viewType: Int): Int {
            return R.layout.item_category_right
        }
    }
}
