/*
 * Builds a service screen whose three shortcut slots are filled from a server permission list,
 * alongside fixed download, message and dial buttons. init calls initDates, which builds three
 * shortcut entries and the three slot view lists before reuquestPowerInfo runs, since the success
 * callback indexes both. Each permission code picks an entry, and each entry opens a web page or,
 * for the scan entry, goes through requestAllPower before QrCodeActivity.
 */
package com.gartenix.Jiuji.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.gartenix.Jiuji.R
import com.gartenix.Jiuji.annotation.ContentView
import com.gartenix.Jiuji.base.Api
import com.gartenix.Jiuji.base.App
import com.gartenix.Jiuji.base.BaseKtFragment
import com.gartenix.Jiuji.base.Constants
import com.gartenix.entities.model.HomePermission
import com.gartenix.entities.response.PowerInfoResponseQuery
import com.gartenix.openapi.model.RequestQuery
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.openapi.utils.AiiUtil
import com.gartenix.widgets.LoginStatusDialog
import kotlinx.android.synthetic.main.fragment_service.*

@ContentView(R.layout.fragment_service)
class ServiceFragment  : BaseKtFragment(){
    // Assigned in initLoginDialog; reading it earlier throws because it is lateinit.
    lateinit var dialog: LoginStatusDialog

    // Order matters: a permission code c from the server selects homeDatas[c - 1], so code 1 is
    // shop query, 2 is scan sign-off and 3 is order query.
    private var homeDatas: ArrayList<HomePermission> = ArrayList()
    // linId, imgId and tvId are parallel: position n in each holds the layout, icon and label of
    // the same on-screen slot.
    private var linId: ArrayList<LinearLayout> = ArrayList()
    private var imgId: ArrayList<ImageView> = ArrayList()
    private var tvId: ArrayList<TextView> = ArrayList()


    override fun init(view: View) {
        initDates()
        linDownload.setOnClickListener {
            switchToActivity(CommonWebViewActivity::class.java, CommonWebViewActivity.ARG_URL to Api.H5_URL_DOWNLOAD)
        }
        imgServiceMessage.setOnClickListener {
            switchToActivity(CommonWebViewActivity::class.java, CommonWebViewActivity.ARG_URL to Api.H5_URL_MESSAGE)
        }
        imgServiceCall.setOnClickListener {
            var intent = Intent()
            intent.action = Intent.ACTION_DIAL
            var uri = Uri.parse("tel:02000000000")
            intent.data = uri
            startActivity(intent)
        }
    }

    private fun initDates() {
        homeDatas.clear(); linId.clear(); imgId.clear(); tvId.clear() //重建视图时清空旧数据
        var homePermission: HomePermission = HomePermission()
        homePermission.title = "店铺查询"
        homePermission.photoid = R.drawable.home_btn_shops_inquiry
        homePermission.url = Api.H5_URL_SHOPDEALERCHECK
        homeDatas.add(homePermission)

        homePermission = HomePermission()
        homePermission.title = "扫码签收"
        homePermission.photoid = R.drawable.home_btn_qr_code
        // "two" is a marker, not a URL; the slot click listener checks for it and starts the
        // permission check instead of a web page.
        homePermission.url = "two"
        homeDatas.add(homePermission)

        homePermission = HomePermission()
        homePermission.title = "订单查询"
        homePermission.photoid = R.drawable.home_btn_order_inquiry
        homePermission.url = Api.H5_URL_ORDERCHECK
        homeDatas.add(homePermission)


        linId.add(linHomeOne);linId.add(linHomeTwo);linId.add(linHomeThree)
        imgId.add(imgHomeOne);imgId.add(imgHomeTwo);imgId.add(imgHomeThree)
        tvId.add(tvHomeOne);tvId.add(tvHomeTwo);tvId.add(tvHomeThree)
        // Runs last because the response callback reads homeDatas and the slot lists filled above.
        reuquestPowerInfo()
    }




    var permissions =
            arrayOf(

                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            )
    var mPermissionList : MutableList<String> = mutableListOf()
    // Starts as three nulls; requestAllPower replaces it with an array sized to the permissions
    // still missing.
    var permissionsArray = arrayOfNulls<String>(3)

    fun requestAllPower(){
        mPermissionList.clear()
        for (i in permissions){
            //判断是否已经授予权限，如果没有，添加到mPermissionList中
            if (ContextCompat.checkSelfPermission(activity!!, i) != PackageManager.PERMISSION_GRANTED){
                mPermissionList.add(i)//添加还没授予的权限
            }

        }

        //申请权限
        if (mPermissionList.isEmpty()){
            // Every permission is already granted, so the scanner opens directly with no prompt.
            switchToActivity(QrCodeActivity::class.java)
            //说明权限都已经通过，可以做你想做的事情去
        }else {
            permissionsArray = arrayOfNulls(mPermissionList.size) //只请求这次未授予的权限
            var j = 0
            // Copies the missing permissions in order, so permissionsArray holds no null entries.
            mPermissionList.forEach { permissionsArray[j] = it;j++ }
            //请求权限方法
            ActivityCompat.requestPermissions(activity!!, permissionsArray, 1)
        }
    }

    private fun initLoginDialog() {
        dialog = LoginStatusDialog(context)
        dialog.setStatusValue(10000, 3, "");
        dialog.show()
        dialog.setOnConfrimClickListener {
            dialog.dismiss()
            // Stores "1" under "isFitst" before the scanner opens.
            AiiUtil.putString(context,"isFitst","1")
            switchToActivity(QrCodeActivity::class.java)
        }
    }


    /**
     * 获取各个功能权限
     *
     */
    private fun reuquestPowerInfo() {
        val query = RequestQuery()
        query.namespace = "PowerInfo"

        query.baseName = "Cis"
        App.app.ecRequest.send<PowerInfoResponseQuery>(query, object : AIIResponse<PowerInfoResponseQuery>(context, progressDialog){
            override fun onSuccess(response: PowerInfoResponseQuery, index: Int) {
                super.onSuccess(response, index)
                for (i in 0..2){
                    // All three slots are hidden first, so slots that no code fills stay
                    // invisible.
                    linId[i].visibility = View.INVISIBLE
                }
                if ( response!!.powerStr != null && response!!.powerStr!!.size != 0) {
                    var n = 0
                    for (i in 0..(response!!.powerStr!!.size-1)){
                        // Codes above 3 are skipped without using a slot. Example: powerStr [3, 5,
                        // 1] puts order query in slot 0, skips 5, puts shop query in slot 1, and
                        // leaves slot 2 hidden.
                        if (response.powerStr!![i] <= 3){
                            linId[n].visibility = View.VISIBLE
                            tvId[n].text = homeDatas[response.powerStr!![i] - 1].title
                            imgId[n].setImageResource(homeDatas[response.powerStr!![i] - 1].photoid!!)
                            // n rises only when a slot is filled, so shown slots stay packed from
                            // the left whatever order the codes arrive in.
                            linId[n++].setOnClickListener {

                                // The lambda captures i and reads the entry again on click, so
                                // each slot keeps the code it was filled from.
                                if (homeDatas[response.powerStr!![i] - 1].url.equals("two")){
                                    requestAllPower()
                                    return@setOnClickListener
                                }
                                switchToActivity(CommonWebViewActivity::class.java, CommonWebViewActivity.ARG_URL to homeDatas[response.powerStr!![i] - 1].url)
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
                // The user is cleared and the home stack left before the login screen opens.
                Constants.user = null
                App.getInstance().exitHome()
                switchToActivity(LoginActivity::class.java)
            }
        })
    }
}
