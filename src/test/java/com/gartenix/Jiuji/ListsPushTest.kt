/*
 * Runs the list screens and push handling under Robolectric. One test goes from the demo list into
 * the tabbed news screen, pages its news list, opens an article and uses the city and date
 * pickers. The other checks that the device token is bound to the logged-in account and that
 * notification clicks open articles.
 */
package com.gartenix.Jiuji

import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TextView
import com.gartenix.Jiuji.base.Api
import com.gartenix.Jiuji.base.Constants
import com.gartenix.Jiuji.ui.*
import com.gartenix.Jiuji.ui.home.NewsNoticeFragment
import com.gartenix.backend.Backend
import com.gartenix.openapi.utils.AiiUtil
import com.gartenix.openapi.utils.PacketUtil
import com.gartenix.widgets.xtablayout.XTabLayout
import com.umeng.message.PushAgent
import com.umeng.message.entity.UMessage
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** News and notice lists and the pickers, through MyListActivity and TabLayoutActivity, and push. */
@RunWith(AppTestRunner::class)
class ListsPushTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Rows of MyListActivity; the news list pages by 10 up to its total of 13; a tapped article is marked read and opened. */
    @Test
    fun newsListsAndPickers() {
        val list = Robolectric.buildActivity(MyListActivity::class.java).setup().get()
        val root = list.window.decorView
        // The tabHost row must start MainActivity, and the TabLayout row the tabbed screen.
        tapText(root, "tabHost")
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        tapText(root, "TabLayout")
        val a = startNext<TabLayoutActivity>()
        val v = a.window.decorView
        // The news fragment is the one whose id argument is 1.
        val news = a.fragmentManager.fragments.filterIsInstance<NewsNoticeFragment>().first { it.arguments!!.getLong("id") == 1L }
        val rv = news.recyclerView!!
        // The first page holds 10 of the 13 items.
        assertTrue(waitFor { rv.adapter!!.itemCount == 10 })
        assertEquals(13, news.total)
        news.onLoadMore()
        assertTrue(waitFor { rv.adapter!!.itemCount == 13 })
        // A load past the end adds nothing and leaves page at 2, and the list then shows the text
        // checked below.
        news.onLoadMore()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(13 to 2, rv.adapter!!.itemCount to news.page)
        assertTrue("美到底了" in visibleTexts(rv))
        // Row 1 has no read mark until its article is opened.
        assertFalse("已读" in visibleTexts(rv.getChildAt(1)))
        tapText(v, "久吉新品发布会在上海举行")
        // The article opens in the web screen with its id as the query.
        assertEquals(Api.H5_URL_ARTICLE_DETAIL + "?id=1", shadowOf(app).nextStartedActivity.getStringExtra(CommonWebViewActivity.ARG_URL))
        assertTrue("已读" in visibleTexts(rv.getChildAt(1)))

        val seen = ArrayList<String>()
        a.findViewById<XTabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : XTabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: XTabLayout.Tab?) { seen += "selected ${tab!!.text}" }
            override fun onTabUnselected(tab: XTabLayout.Tab?) { seen += "unselected ${tab!!.text}" }
            override fun onTabReselected(tab: XTabLayout.Tab?) { seen += "reselected ${tab!!.text}" }
        })
        tapText(v, "城市选择")
        // Switching tabs reports unselected before selected, and the pager move that follows adds
        // no reselected call.
        assertEquals(listOf("unselected 新闻", "selected 城市选择"), seen)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        a.findViewById<View>(R.id.btn_select_city).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvConfirm).performClick()
        // Confirming without scrolling takes the first province, city and district.
        assertEquals("北京市北京市东城区", a.findViewById<TextView>(R.id.tv_city).text.toString())
        a.findViewById<View>(R.id.btn_select_date).performClick()
        val d = ShadowDialog.getLatestDialog()
        (d.findViewById<ViewGroup>(R.id.wheelDatePicker).getChildAt(0) as DatePicker).updateDate(2024, 5, 28)
        d.findViewById<View>(R.id.tvConfirm).performClick()
        assertEquals("2024-06-28", a.findViewById<TextView>(R.id.tv_date).text.toString())
    }

    /** App's registration stores the device token; the next session carries it to the backend, which binds it to the
     *  user when the Mine tab shows; a clicked notification of type 3 opens its article, other types nothing. */
    @Test
    fun push() {
        // Read back now so the binding can be checked against it later.
        val token = AiiUtil.getString(app, "deviceToken")!!
        assertNull(PacketUtil.session_id) // the first token drops the session
        // Building a web screen must lead to a session id being set.
        Robolectric.buildActivity(CommonWebViewActivity::class.java).setup()
        assertTrue(waitFor { PacketUtil.session_id != null })
        assertTrue(logIn())
        Constants.user = null // a fresh start: the Mine tab asks for the user
        // Tapping the Mine tab is what leads to the token being bound to the account.
        Robolectric.buildActivity(Main2Activity::class.java).setup().get().findViewById<View>(R.id.rb_mine).performClick()
        assertTrue(waitFor { Backend.deviceUsers[token] == "CN10001" })
        val agent = PushAgent.getInstance(app)
        // Type 1 is handled first and type 3 second.
        for (type in listOf(1, 3)) agent.notificationClickHandler.handleMessage(app,
                UMessage(JSONObject("""{"body":{"after_open":"go_custom","custom":{"type":$type,"linkId":"7"}}}""")))
        val i = shadowOf(app).nextStartedActivity
        assertEquals(CommonWebViewActivity::class.java.name, i.component!!.className)
        // Type 3 opens article 7, with app=1 added to the query.
        assertEquals(Api.H5_URL_ARTICLE_DETAIL + "?id=7&app=1", i.getStringExtra(CommonWebViewActivity.ARG_URL))
        // No second activity was started, so type 1 opened nothing.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
