package com.gartenix.Jiuji.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TabHost
import android.widget.TextView

import com.gartenix.Jiuji.R
import com.gartenix.Jiuji.annotation.ContentView
import com.gartenix.Jiuji.base.App
import com.gartenix.Jiuji.base.BaseKtActivity
import com.gartenix.Jiuji.base.Constants
import com.gartenix.widgets.AbsCommonDialog
import com.gartenix.widgets.CommonDialog
import com.gartenix.widgets.MyFragmentTabHost

@ContentView(R.layout.activity_main2)
class MainActivity : BaseKtActivity() {

    //定义一个数组用于存放Fragment界面
    private val fragmentArray =  arrayOf<Class<*>>(HomeFragment::class.java,
            ServiceFragment::class.java, MineFragment::class.java)
    var msgUnreads: ArrayList<TextView> = ArrayList<TextView>()//消息数
    private val mImageViewArray = intArrayOf(R.drawable.tab_2_selector, R.drawable.tab_1_selector,
            R.drawable.tab_3_selector,
            R.drawable.tab_4_selector)
    lateinit var exitDialog: CommonDialog
    var titleArray = arrayOf<String>("", "", "")

    override fun init(savedInstanceState: Bundle?) {
        titleArray = resources.getStringArray(R.array.tables)
        findViewById<MyFragmentTabHost>(android.R.id.tabhost).setup(this, supportFragmentManager, R.id.contentPanel)
        val count = fragmentArray.size
        for (i in 0 until count) {
            val tabSpec = findViewById<MyFragmentTabHost>(android.R.id.tabhost).newTabSpec(titleArray[i]).setIndicator(getTabItemView(i))
            val bundle = Bundle()
            bundle.putInt(Constants.ARG_TYPE, i)
            findViewById<MyFragmentTabHost>(android.R.id.tabhost).addTab(tabSpec, fragmentArray[i], bundle)
            findViewById<MyFragmentTabHost>(android.R.id.tabhost).tabWidget.dividerDrawable = null
        }
        findViewById<MyFragmentTabHost>(android.R.id.tabhost).setOnTabChangedListener(object : TabHost.OnTabChangeListener {
            override fun onTabChanged(s: String?) {
                if (s == titleArray[0]) {
                    var homeFragment = supportFragmentManager.findFragmentByTag(s) as HomeFragment?
                } else if (s == titleArray[1]) {
                    var serviceFragment = supportFragmentManager.findFragmentByTag(s) as ServiceFragment?
                }
            }
        })
        val appName = getString(R.string.app_name)
        exitDialog = CommonDialog(this@MainActivity)
        exitDialog.setTitle("")
        exitDialog.setContent("确定要退出登录吗？")
        exitDialog.setOnConfirmClickListener(AbsCommonDialog.OnConfirmClickListener { view -> App.app.exit() })
    }

    /**
     * 给Tab按钮设置图标和文字
     */
    private fun getTabItemView(index: Int): View {
        val view = layoutInflater.inflate(R.layout.home_tab, null)
        val icon = view.findViewById<ImageView>(R.id.icon)
        icon.setImageResource(mImageViewArray[index])
        val title = view.findViewById(R.id.title) as TextView
        title.setText(titleArray[index])
        if (msgUnreads.size > index) {
            msgUnreads.set(index, (view.findViewById(R.id.tabUnread) as TextView))
        } else {
            msgUnreads.add((view.findViewById(R.id.tabUnread) as TextView))
        }
        return view
    }

    open fun setMsgUnread(index: Int, number: Int) {
        if (msgUnreads.size > index) {
            val it = msgUnreads[index]
            if (number > 0) {
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
            it.text = number.toString() + ""
        }
    }

    open fun getMsgUnread(i: Int): Int {
        if (msgUnreads.size > i) {
            val it = msgUnreads[i]
            try {
                val number = Integer.parseInt(it.text.toString())
                return number
            } catch (e: NumberFormatException) {

            }
        }
        return 0
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    override fun onBackPressed() {
        if (exitDialog.isShowing)
            super.onBackPressed()
        else
            exitDialog.show()
    }
}
