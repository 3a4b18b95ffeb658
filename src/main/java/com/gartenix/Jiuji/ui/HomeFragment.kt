/*
 * Home screen fragment that shows ads, six shortcut entries and buttons for messages, phone and
 * service, and guards the QR scan screen behind camera and storage permissions. init only starts
 * the ad-list request. initListener looks up the header views, then calls initDates, which builds
 * the shortcut data and the view lists and requests power info; the responses go to separate
 * closure classes that receive this fragment. requestAllPower asks only for permissions not yet
 * granted, and onRequestPermissionsResult opens the scanner once every requested permission is
 * granted.
 */
package com.gartenix.Jiuji.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.gartenix.Jiuji.R
import com.gartenix.Jiuji.adapter.BannerAdapter
import com.gartenix.Jiuji.adapter.HomeTutorAdapter
import com.gartenix.Jiuji.annotation.ContentView
import com.gartenix.Jiuji.base.Api
import com.gartenix.Jiuji.base.App
import com.gartenix.Jiuji.base.BaseKtFragment
import com.gartenix.Jiuji.utils.ToastUtil
import com.gartenix.entities.model.Ad
import com.gartenix.entities.model.Articles
import com.gartenix.entities.model.HomePermission
import com.gartenix.entities.model.Where
import com.gartenix.entities.response.AdListResponseQuery
import com.gartenix.entities.response.IntegralDetailsResponseQuery
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.model.ListRequestQuery
import com.gartenix.openapi.model.RequestQuery
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.openapi.utils.AiiUtil
import com.gartenix.openapi.utils.LogUtil
import com.gartenix.widgets.AdvertisementLayout
import com.gartenix.widgets.LoginStatusDialog
import kotlinx.android.synthetic.main.fragment_home.*

/**
 * A simple [Fragment] subclass.
 * Use the [HomeFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
@ContentView(R.layout.fragment_home)
class HomeFragment : BaseKtFragment(), BannerAdapter.OnItemClickListener {
    // The url of the tapped banner ad opens in the common web view; ad must not be null here,
    // because the !! would throw.
    override fun onItemClick(ad: Ad?) {
        switchToActivity<CommonWebViewActivity>(CommonWebViewActivity.ARG_URL to ad!!.url)
    }

    private var mParam1: String? = null
    private var mParam2: String? = null
    // Assigned in initListener; reuqestBannerAdList calls startAD on it, so that request has to
    // come after initListener.
    internal lateinit var ad_home:AdvertisementLayout
    lateinit var dialog: LoginStatusDialog

    // requestAllPower checks each of these before the scan screen may open.
    var  permissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    // Rebuilt on every requestAllPower call and holds only the permissions still missing.
    var mPermissionList: MutableList<String> = ArrayList()
    // Starts at size three, but requestAllPower replaces it with an array exactly as long as the
    // missing list.
    var permissionsArray= arrayOfNulls<String>(3)
    lateinit var homeTutorAdapter: HomeTutorAdapter
    internal  var datas=ArrayList<Ad>()
    // homeDatas, linId, imgId and tvId line up by index: entry i of homeDatas belongs with the
    // i-th layout, icon and label.
    internal  var homeDatas=ArrayList<HomePermission>()
    internal  var linId=ArrayList<LinearLayout>()
    internal  var imgId=ArrayList<ImageView>()
    internal  var tvId=ArrayList<TextView>()
    private lateinit var linHomeOne: LinearLayout
    private lateinit var linHomeTwo: LinearLayout
    private lateinit var linHomeThree: LinearLayout
    private lateinit var linHomeFour: LinearLayout
    private lateinit var linHomeFive: LinearLayout
    private lateinit var linHomeSix: LinearLayout
    internal  lateinit var tvHomeAdsTitle: TextView
    private lateinit var imgHomeOne: ImageView
    private lateinit var imgHomeThree: ImageView
    private lateinit var imgHomeFour: ImageView
    private lateinit var imgHomeFive: ImageView
    private lateinit var imgHomeSix: ImageView
    private lateinit var imgHomeTwo: ImageView
    private lateinit var tvHomeOne: TextView
    private lateinit var tvHomeTwo: TextView
    private lateinit var tvHomeThree: TextView
    private lateinit var tvHomeFour: TextView
    private lateinit var tvHomeFive: TextView
    private lateinit var tvHomeSix: TextView
    internal lateinit var linLineTwo: LinearLayout

    // View lookup and shortcut setup are done in initListener, not here.
    override fun init(view: View) {
        reuqestAdList()
    }
    // Every view it adds is lateinit and set in initListener, so calling this first throws
    // UninitializedPropertyAccessException. Clearing the lists first keeps them at exactly six
    // items each when the header is built again.
    private fun initDates() {
        homeDatas.clear(); linId.clear(); imgId.clear(); tvId.clear() //重建视图时清空旧数据

        var  homePermission=HomePermission()
        homePermission.title="店铺查询"
        homePermission.photoid=R.drawable.home_btn_shops_inquiry
        homePermission.url=Api.H5_URL_SHOPDEALERCHECK
        homeDatas.add(homePermission)

        homePermission=HomePermission()
        homePermission.title="扫码签收"
        homePermission.photoid=R.drawable.home_btn_qr_code
        // Unlike the other entries, this url is the literal "two" and not an Api page address.
        homePermission.url="two"
        homeDatas.add(homePermission)

        homePermission=HomePermission()
        homePermission.title="订单查询"
        homePermission.photoid=R.drawable.home_btn_order_inquiry
        homePermission.url= Api.H5_URL_ORDERCHECK
        homeDatas.add(homePermission)

        homePermission=HomePermission()
        homePermission.title="公司新闻"
        homePermission.photoid=R.drawable.home_btn_news
        homePermission.url= Api.H5_URL_NEWS
        homeDatas.add(homePermission)

        homePermission=HomePermission()
        homePermission.title="公司公告"
        homePermission.photoid=R.drawable.home_btn_announcement
        homePermission.url= Api.H5_URL_EXHIBITION
        homeDatas.add(homePermission)

        homePermission=HomePermission()
        homePermission.title="产品中心"
        homePermission.photoid=R.drawable.home_btn_product_center
        homePermission.url= Api.H5_URL_PRODUCT
        homeDatas.add(homePermission)


        // The lists are filled in the same One to Six order as homeDatas so that the indexes stay
        // matched.
        linId.add(linHomeOne)
        linId.add(linHomeTwo)
        linId.add(linHomeThree)
        linId.add(linHomeFour)
        linId.add(linHomeFive)
        linId.add(linHomeSix)

        imgId.add(imgHomeOne)
        imgId.add(imgHomeTwo)

        imgId.add(imgHomeThree)
        imgId.add(imgHomeFour)
        imgId.add(imgHomeFive)
        imgId.add(imgHomeSix)


        tvId.add(tvHomeOne)
        tvId.add(tvHomeTwo)

        tvId.add(tvHomeThree)
        tvId.add(tvHomeFour)
        tvId.add(tvHomeFive)
        tvId.add(tvHomeSix)
        // Sent only after all four parallel lists are complete.
        reuquestPowerInfo()
    }
    // Assigns every lateinit header view before initDates runs, then wires the click listeners.
    fun initListener(headerView:View) {
        ad_home=headerView.findViewById(R.id.ad_home_1)
        linHomeOne=headerView.findViewById(R.id.linHomeOne)
        linHomeThree=headerView.findViewById(R.id.linHomeThree)
        linHomeFour=headerView.findViewById(R.id.linHomeFour)
        linHomeFive=headerView.findViewById(R.id.linHomeFive)
        linHomeSix=headerView.findViewById(R.id.linHomeSix)
        tvHomeAdsTitle=headerView.findViewById(R.id.tvHomeAdsTitle)
        linHomeTwo=headerView.findViewById(R.id.linHomeTwo)
        imgHomeOne=headerView.findViewById(R.id.imgHomeOne)
        imgHomeThree=headerView.findViewById(R.id.imgHomeThree)
        imgHomeFour=headerView.findViewById(R.id.imgHomeFour)
        imgHomeFive=headerView.findViewById(R.id.imgHomeFive)
        imgHomeSix=headerView.findViewById(R.id.imgHomeSix)
        imgHomeTwo=headerView.findViewById(R.id.imgHomeTwo)
        tvHomeOne=headerView.findViewById(R.id.tvHomeOne)
        tvHomeThree=headerView.findViewById(R.id.tvHomeThree)
        tvHomeFour=headerView.findViewById(R.id.tvHomeFour)
        tvHomeFive=headerView.findViewById(R.id.tvHomeFive)
        tvHomeSix=headerView.findViewById(R.id.tvHomeSix)
        tvHomeTwo=headerView.findViewById(R.id.tvHomeTwo)
        linLineTwo=headerView.findViewById(R.id.linLineTwo)
        initDates()

        /*广告信息*/
        ad_home.setOnItemClickListener(this)
        // imgHomeMessage, imgHomeCall and imgHomeService come from the fragment_home synthetic
        // import, not from headerView.
        imgHomeMessage.setOnClickListener {
            switchToActivity<CommonWebViewActivity>(
                    CommonWebViewActivity.ARG_URL to Api.H5_URL_MESSAGE)
        }
        imgHomeCall.setOnClickListener {

            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call, so no call permission is needed.
            var intent=Intent(Intent.ACTION_DIAL);
            var  data=Uri.parse("tel:02012345678");
            intent.setData(data);
            startActivity(intent);
        }
        imgHomeService.setOnClickListener {
            switchToActivity<WebViewActivity>(
                    CommonWebViewActivity.ARG_URL to  Api.H5_URL_ONLINESERVICE)
        }
    }

    // If every permission is already granted, the scanner opens at once. Otherwise only the
    // missing ones are requested, with request code 1, which onRequestPermissionsResult matches.
    // Example: camera granted and both storage permissions missing gives a two-item request.
    fun requestAllPower() {

        mPermissionList.clear();
        for (permission :String in permissions){
            if (ContextCompat.checkSelfPermission(activity!!, permission)
                    !== PackageManager.PERMISSION_GRANTED
            ) {
                mPermissionList.add(permission)
            }
        }
        if (mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
            switchToActivity<QrCodeActivity>()
        } else {//请求权限方法
            permissionsArray = arrayOfNulls(mPermissionList.size) //只请求这次未授予的权限
            var i=0
            // Copies in list order, so the request array keeps the order of the permissions array.
            for (permission in mPermissionList){
                permissionsArray[i]=permission
                i++
            }
            requestPermissions(
                permissionsArray, 1
            )
        }


    }

    // Confirming the dialog dismisses it, stores "1" under the key "isFitst" and then opens the
    // scanner.
    private fun initLoginDialog() {
        dialog = LoginStatusDialog(context)
        dialog.setStatusValue(10000, 3, "");
        dialog.show()
        dialog.setOnConfrimClickListener(View.OnClickListener {
            dialog.dismiss()
            AiiUtil.putString(context, "isFitst", "1");
            switchToActivity<QrCodeActivity>()
        })
    }
    // Action ONE request to the Cms AdList. A non-null ad list goes straight to ad_home with its
    // size as the count, and a null list is only logged.
    internal fun reuqestBannerAdList() {
        val uq: ListRequestQuery
        uq = ListRequestQuery()
        uq.namespace = "AdList"
        uq.baseName = "Cms"
        uq.action = AIIAction.ONE
        App.app.appRequest.send<AdListResponseQuery>(uq, object : AIIResponse<AdListResponseQuery>(context, progressDialog) {

            override fun onSuccess(response: AdListResponseQuery, index: Int) {
                super.onSuccess(response, index)
                if (response.ads != null) {
                    LogUtil.print("请求成功"+response.ads!!.toString())
                    ad_home.startAD(response.ads!!.size, 4, true, response.ads, 0.566f)

                } else {
                    LogUtil.print("请求成功  无数据")
                }
            }
        })
    }
    // Same namespace and base as the banner request but with action TWO.
    // HomeFragmentReuqestAdListClosure receives this fragment, and handling of the response is
    // left to it.
    private fun reuqestAdList() {

        var uq: ListRequestQuery
        uq = ListRequestQuery()
        uq.namespace = "AdList"
        uq.baseName = "Cms"
        uq.action = AIIAction.TWO
        App.app.appRequest.send(
                uq,
                HomeFragmentReuqestAdListClosure(this, context, progressDialog)
        )
    }
    // A where clause with the category id is added only when categoryId is above zero, so 0 or a
    // negative id sends the query unfiltered. The success handler only calls super.
    private fun reuqestArticleList(categoryId: Long) {
        var uq: ListRequestQuery
        uq = ListRequestQuery()
        uq.namespace = "ArticleList"
        uq.baseName = "Cms"
        uq.action = AIIAction.ONE

        if (categoryId > 0) {
            val where = Where()
            where.cid = categoryId

            uq.table.where = where
        }

        App.app.appRequest.send<IntegralDetailsResponseQuery>(
                uq,
                object : AIIResponse<IntegralDetailsResponseQuery>(
                        context,
                        progressDialog
                ) {
                    override fun onSuccess(response: IntegralDetailsResponseQuery, index: Int) {
                        super.onSuccess(response, index)
                    }
                })


    }

    // Unlike the Cms requests, this one goes through ecRequest with the Cis base and a plain
    // RequestQuery, and HomeFragmentReuquestPowerInfoClosure handles the result.
    private fun reuquestPowerInfo() {
        val uq: RequestQuery
        uq = RequestQuery()
        uq.namespace = "PowerInfo"
        uq.baseName = "Cis"
        App.app.ecRequest.send(
                uq,
                HomeFragmentReuquestPowerInfoClosure(this, context, progressDialog)
        )
    }
    var rankTutorDatas= ArrayList<Articles>()



    // Reads back the two strings that newInstance stores; with no arguments bundle, both stay
    // null.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mParam1 = it.getString(ARG_PARAM1)
        mParam2 = it.getString(ARG_PARAM2)
        }
    }
    // Only request code 1 from requestAllPower is handled, and every code still reaches super.
    // Each denied result shows a toast. A granted result opens the scanner only when no rationale
    // is due and every result is granted, then stops the loop. Example: [granted, denied] does
    // nothing at i=0 because all() is false, then shows the toast at i=1.
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == 1) {
            var i = 0
            val l = permissions.size
            while (i < l) {
                if (grantResults[i] === PackageManager.PERMISSION_GRANTED) {
                    val showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(
                        activity!!,
                        permissions[i]
                    )
                    if (!showRequestPermission && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) { //全部授权才打开扫码
                        switchToActivity<QrCodeActivity>()
                        break // 每次授权结果只打开一次扫码
                    }
                } else {
                    ToastUtil.show(context,"请先开启相机或存储权限")
                }
                i++
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
    // newInstance puts both parameters into the arguments bundle under these keys, and onCreate
    // reads them back.
    companion object {
        private var ARG_PARAM1 = "param1"
        private var ARG_PARAM2 = "param2"

        fun newInstance(param1: String, param2: String) =
            HomeFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }


}
