package com.gartenix.Jiuji.ui

import android.os.Bundle
import android.content.Intent
import android.support.v4.app.Fragment
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup

import com.gartenix.Jiuji.R
import com.gartenix.Jiuji.annotation.ContentView
import com.gartenix.Jiuji.base.Api
import com.gartenix.Jiuji.base.App
import com.gartenix.Jiuji.base.BaseKtActivity
import com.gartenix.Jiuji.ui.product.ProductFragment
import com.gartenix.Jiuji.utils.PermissionsUtils
import com.gartenix.openapi.utils.LogUtil
import com.gartenix.widgets.AbsCommonDialog
import com.gartenix.widgets.CommonDialog

@ContentView(R.layout.activity_main)
class Main2Activity : BaseKtActivity() {

    private val homeFragment = HomeFragment()
    private val serviceFragment = ServiceFragment()
    private val productFragment = ProductFragment()
    private val mineFragment = MineFragment()

    lateinit var exitDialog: CommonDialog

    var currentFragment: Fragment? = null//记录当前选中的Fragment
    var lastCheckTime: Long = -1
    private var views: ArrayList<View> = ArrayList()

    override fun init(savedInstanceState: Bundle?) {
        views.clear()
        views.add(findViewById(R.id.rb_home))
        views.add(findViewById(R.id.rb_service))
        views.add(findViewById(R.id.rb_product))
        views.add(findViewById(R.id.rb_mine))

        //切换tab
        findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_home -> {
                    val nowTime = System.currentTimeMillis()
                    val intervalTime = nowTime - lastCheckTime
                    if (intervalTime < 30) {//限制连续触发事件
                        LogUtil.i("连续触发按下首页")
                        return@setOnCheckedChangeListener
                    }
                    lastCheckTime = nowTime
                    if (findViewById<RadioButton>(R.id.rb_home).isChecked) {
                        switchStatusMode(1)
                        setCheckColor(findViewById<RadioButton>(R.id.rb_home))
                        switchFragment(homeFragment)
                    }
                }
                R.id.rb_mine -> if (findViewById<RadioButton>(R.id.rb_mine).isChecked) {
                    switchStatusMode(1)
                    setCheckColor(findViewById<RadioButton>(R.id.rb_mine))
                    switchFragment(mineFragment)
                }
                R.id.rb_product -> if (findViewById<RadioButton>(R.id.rb_product).isChecked) {
                    setCheckColor(findViewById<RadioButton>(R.id.rb_product))
                    switchStatusMode(1)
                    switchFragment(productFragment)
                }
                R.id.rb_service -> if (findViewById<RadioButton>(R.id.rb_service).isChecked) {
                    setCheckColor(findViewById<RadioButton>(R.id.rb_service))
                    switchStatusMode(1)
                    switchFragment(serviceFragment)
                }
            }
        }

        findViewById<RadioGroup>(R.id.radioGroup).check(R.id.rb_home)

        findViewById<ImageView>(R.id.iv_service).setOnClickListener { view ->
            val bundle = Bundle()
            bundle.putString(CommonWebViewActivity.ARG_URL, Api.H5_URL_ONLINESERVICE)
            switchToActivity(WebViewActivity::class.java, bundle)
        }
        val appName = getString(R.string.app_name)
        exitDialog = CommonDialog(this@Main2Activity)
        exitDialog.setTitle("")
        exitDialog.setContent("确定要退出登录吗？")
        exitDialog.setOnConfirmClickListener(AbsCommonDialog.OnConfirmClickListener { view -> App.app.exit() })
        exitDialog.setOnCancelClickListener(AbsCommonDialog.OnConfirmClickListener { view -> exitDialog.dismiss() })
    }

    private fun setCheckColor(selectedView: View) {
    }

    // 切换Fragment
    private fun switchFragment(fragment: Fragment) {
        if (fragment === currentFragment) return //已是当前页，不重复添加
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        if (currentFragment != null)
            fragmentTransaction.hide(currentFragment!!)
        if (!fragment.isAdded) {
            fragmentTransaction.add(R.id.container, fragment).commit()
        } else {
            fragmentTransaction.show(fragment).commit()
        }
        currentFragment = fragment
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    private var permissionsUtils: PermissionsUtils? = null
    private val CODE_LOCATION = 2455

    fun swicthFragment(index: Int) {
        when (index) {

            0 -> {
                switchFragment(homeFragment)
            }
            1 -> {
                switchFragment(serviceFragment)
            }
            2 -> {
                switchFragment(productFragment)
            }
            3 -> {
                switchFragment(mineFragment)
            }
        }
    }

    override fun onBackPressed() {
        if (exitDialog.isShowing)
            super.onBackPressed()
        else
            exitDialog.show()
    }
}
