package com.gartenix.Jiuji

import android.Manifest.permission.*
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TabHost
import android.widget.TextView
import android.support.v4.widget.SwipeRefreshLayout
import com.gartenix.Jiuji.base.Api
import com.gartenix.Jiuji.base.Constants
import com.gartenix.Jiuji.ui.*
import com.gartenix.Jiuji.ui.search.SearchActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The main tabs, home, service, product and mine tabs; PowerInfo's grid; not logged in leads to login. */
@RunWith(AppTestRunner::class)
class TabsTest {
    /**
     * The Robolectric application, whose queue of started activities the helpers below take from.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Each call takes the next started intent off the queue, so two calls read two different
     * starts. It returns null when none is left.
     */
    private fun next(): Intent? = shadowOf(app).nextStartedActivity
    /**
     * Fails with a NullPointerException when nothing was started; the intent it reads is used up.
     */
    private fun url() = next()!!.getStringExtra(CommonWebViewActivity.ARG_URL)
    /**
     * Returns null instead of failing when nothing was started, so it can be polled inside
     * waitFor.
     */
    private fun cls() = next()?.component?.className

    /**
     * The session user is cleared first so that one from an earlier test never carries over. A
     * null uid skips the login, so the screens meet a session that is not logged in.
     */
    private fun main2(uid: String? = "CN10001", pw: String = "Jiuji2024"): Main2Activity {
        Constants.user = null
        if (uid != null) assertTrue(logIn(uid, pw))
        // Built after the login, so the fragments' first requests already carry the session.
        return Robolectric.buildActivity(Main2Activity::class.java).setup().get()
    }

    private fun tab(a: Main2Activity, id: Int): View {
        // The tab switch is posted, and idling the main looper commits it before currentFragment
        // is read.
        a.findViewById<RadioButton>(id).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return a.currentFragment!!.view!!
    }

    private fun texts(v: View) = visibleTexts(v)
    private fun click(v: View, id: Int) = v.findViewById<View>(id).performClick()

    /** The grid's slots in order: the title of a shown tile, "" for a hidden one. */
    private fun grid(v: View, vararg tv: Int) = tv.map { v.findViewById<TextView>(it) }
        .map { if ((it?.parent as View?)?.visibility == View.VISIBLE) it!!.text.toString() else "" }

    /**
     * Slot order matters: grid() compares tile titles position by position.
     */
    private val home6 = intArrayOf(R.id.tvHomeOne, R.id.tvHomeTwo, R.id.tvHomeThree, R.id.tvHomeFour, R.id.tvHomeFive, R.id.tvHomeSix)
    /**
     * The first three ids only; the service tab uses the same ids for its three slots.
     */
    private val service3 = home6.copyOf(3)

    @Test
    fun main2Tabs() {
        val a = main2()
        assertTrue(a.currentFragment is HomeFragment)
        val home = a.currentFragment!!
        a.findViewById<RadioGroup>(R.id.radioGroup).check(R.id.rb_product) // check() calls the listener twice: one add
        // Commits the transactions the check() above posted before the tabs are tapped one by one.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        for ((id, c) in listOf(R.id.rb_service to ServiceFragment::class, R.id.rb_product to com.gartenix.Jiuji.ui.product.ProductFragment::class, R.id.rb_mine to MineFragment::class)) {
            tab(a, id)
            // Each tapped tab must become the current fragment and be visible, not just be added.
            assertTrue(c.isInstance(a.currentFragment) && a.currentFragment!!.isVisible)
        }
        // Switching hides the old fragment instead of removing it, so home keeps its instance.
        assertTrue(home.isHidden)
        a.lastCheckTime = 0 // a later tap, past the guard against check()'s double call
        tab(a, R.id.rb_home)
        // The same home instance comes back: it is shown again, not created again.
        assertTrue(home === a.currentFragment && home.isVisible)
        a.findViewById<View>(R.id.iv_service).performClick()
        val i = next()!!
        assertEquals(WebViewActivity::class.java.name, i.component!!.className)
        assertEquals(Api.H5_URL_ONLINESERVICE, i.getStringExtra(CommonWebViewActivity.ARG_URL))
        a.onBackPressed()
        // Back on the main screen asks through the exit dialog instead of finishing.
        assertTrue(a.exitDialog.isShowing && !a.isFinishing)
    }

    @Test
    fun mainActivityTabHostAndBadges() {
        assertTrue(logIn())
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val host = a.findViewById<TabHost>(android.R.id.tabhost)
        // The unread badges start hidden, so only the three tab labels are read, in tab order.
        assertEquals(listOf("首页", "服务", "我的"), texts(host.tabWidget))
        assertTrue(a.fragmentManager.findFragmentByTag("首页") is HomeFragment)
        host.tabWidget.getChildTabViewAt(2).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(a.fragmentManager.findFragmentByTag("我的")!!.isVisible)
        assertTrue(waitFor { "王强" in texts(a.fragmentManager.findFragmentByTag("我的")!!.view!!) }) // its UserDetails answer lands before the tab is left
        // Unlike Main2Activity's hide, the TabHost detaches the tab it leaves.
        assertTrue(a.fragmentManager.findFragmentByTag("首页")!!.isDetached)
        host.tabWidget.getChildTabViewAt(0).performClick() // back to a tab seen before: its grid is filled anew
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(waitFor { grid(a.fragmentManager.findFragmentByTag("首页")!!.view!!, *home6)[0] == "店铺查询" })
        // A count of 5 shows as badge text; a count of 0 hides the badge (GONE) instead of showing
        // "0".
        a.setMsgUnread(1, 5)
        assertEquals(listOf("首页", "5", "服务", "我的"), texts(host.tabWidget))
        a.setMsgUnread(1, 0)
        assertEquals(View.GONE, a.msgUnreads[1].visibility)
    }

    @Test
    fun homeTab() {
        val a = main2()
        val v = a.currentFragment!!.view!!
        // The banner's pages sit in the first child of ad_home_1.
        val banner = v.findViewById<ViewGroup>(R.id.ad_home_1).getChildAt(0) as ViewGroup
        // The tiles, the lists and the banner fill from separate answers; all must be in before
        // anything is tapped.
        assertTrue(waitFor { texts(v).containsAll(listOf("产品中心", "热门推荐", "以旧换新")) && banner.childCount > 0 })
        assertEquals(listOf("店铺查询", "扫码签收", "订单查询", "公司新闻", "公司公告", "产品中心"), grid(v, *home6))
        tapText(v, "以旧换新"); assertEquals("http://webapp.example/#/service/activity?id=7&app=1", url())
        (0 until banner.childCount).map { banner.getChildAt(it) }.first { it.isShown }.performClick()
        assertEquals("http://webapp.example/#/home/newsDetails?id=1&app=1", url())
        tapText(v, "店铺查询"); assertEquals(Api.H5_URL_SHOPDEALERCHECK, url())
        // Robolectric records a permission request as an intent; the names go out and come back
        // under this key.
        val names = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
        fun ask(): Intent { tapText(v, "扫码签收"); return next()!! } // the answer goes to HomeFragment's own handler
        // The result intent the permission callback reads: per name, 0 is granted and -1 denied,
        // matched by index with the names.
        fun answer(ask: Intent, vararg results: Int) = shadowOf(a).receiveResult(ask, android.app.Activity.RESULT_OK,
            Intent().putExtra(names, ask.getStringArrayExtra(names)).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results))
        var request = ask()
        // With nothing granted, all three are asked for, in this order, so the results below line
        // up with it.
        assertEquals(listOf(CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE), request.getStringArrayExtra(names)!!.toList())
        // Reset so the count covers only the answer that follows.
        org.robolectric.shadows.ShadowToast.reset()
        answer(request, -1, 0, 0) // storage granted, camera denied: no scanner, one toast for the camera
        assertNull(next())
        assertEquals(1, org.robolectric.shadows.ShadowToast.shownToastCount())
        request = ask()
        // The shadow must hold the grants too, since the fragment checks them again after the
        // answer.
        shadowOf(app).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        answer(request, 0, 0, 0) // all three granted at once
        assertEquals(QrCodeActivity::class.java.name, cls())
        // A second started scanner would mean the answer was handled twice.
        assertNull(next()) // one scanner
        shadowOf(app).denyPermissions(CAMERA)
        // With storage still granted, the new request lists the camera alone.
        assertEquals(listOf(CAMERA), ask().getStringArrayExtra(names)!!.toList()) // only what is missing now
        click(v, R.id.imgHomeMessage); assertEquals(Api.H5_URL_MESSAGE, url())
        click(v, R.id.imgHomeCall)
        // ACTION_DIAL only opens the dialer and needs no call permission.
        next()!!.let { assertEquals(Intent.ACTION_DIAL to "tel:02012345678", it.action to it.dataString) }
        click(v, R.id.imgHomeService)
        next()!!.let { assertEquals(WebViewActivity::class.java.name to Api.H5_URL_ONLINESERVICE, it.component!!.className to it.getStringExtra(CommonWebViewActivity.ARG_URL)) }
    }

    @Test
    fun serviceTab() {
        val v = tab(main2(), R.id.rb_service)
        // The service grid has three slots and fills from its own PowerInfo answer.
        assertTrue(waitFor { grid(v, *service3) == listOf("店铺查询", "扫码签收", "订单查询") })
        // Storage is granted beforehand so that only the camera is missing.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
        tapText(v, "扫码签收") // asks for the camera alone
        assertEquals(listOf(CAMERA), next()!!.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!.toList())
        tapText(v, "订单查询"); assertEquals(Api.H5_URL_ORDERCHECK, url())
        click(v, R.id.linDownload); assertEquals(Api.H5_URL_DOWNLOAD, url())
        click(v, R.id.imgServiceMessage); assertEquals(Api.H5_URL_MESSAGE, url())
        click(v, R.id.imgServiceCall)
        // The service tab dials its own number, not the home tab's.
        next()!!.let { assertEquals(Intent.ACTION_DIAL to "tel:02000000000", it.action to it.dataString) }
    }

    /** Powers over 6 are skipped on home, over 3 on service, leaving no hole; home's second row hides up to three tiles. */
    @Test
    fun powerInfoGrid() {
        // This user's power list fills only the first three home tiles.
        val a = main2("CN30001")
        val v = a.currentFragment!!.view!!
        assertTrue(waitFor { grid(v, *home6)[0] != "" })
        assertEquals(listOf("店铺查询", "扫码签收", "订单查询", "", "", ""), grid(v, *home6))
        // With all three of its tiles hidden, the whole second row is GONE.
        assertEquals(View.GONE, v.findViewById<View>(R.id.linLineTwo).visibility)
        val home = a.currentFragment as HomeFragment // an answer with no power list: no tile, no crash
        // A success carrying no power list, handed to the fragment's callback directly, clears
        // every tile.
        HomeFragmentReuquestPowerInfoClosure(home, a, home.progressDialog).onSuccess(com.gartenix.entities.response.PowerInfoResponseQuery(), 0)
        assertEquals(listOf("", "", "", "", "", ""), grid(v, *home6))
        val s = tab(a, R.id.rb_service)
        // The service tab waits for its own answer; the home tab's answer does not fill it.
        assertTrue(waitFor { grid(s, *service3)[0] != "" })
        assertEquals(listOf("店铺查询", "扫码签收", "订单查询"), grid(s, *service3))
    }

    /** PowerInfo (home, service) and UserDetails (mine) on a session not logged in close the screens and open login. */
    @Test
    fun notLoggedInLeadsToLogin() {
        val a = main2(null)
        // The home tab's PowerInfo answer for a session not logged in finishes the main screen.
        assertTrue(waitFor { a.isFinishing })
        // 0 stands for the home tab, which is already shown and needs no tap.
        for (id in listOf(0, R.id.rb_service, R.id.rb_mine)) {
            if (id != 0) tab(a, id)
            // The message names the tab id that failed.
            assertTrue("$id", waitFor { cls() == LoginActivity::class.java.name })
        }
    }

    @Test
    fun productTab() {
        val v = tab(main2(), R.id.rb_product)
        // The top categories, the first one's subcategories and its products all come before any
        // tap.
        assertTrue(waitFor { texts(v).containsAll(listOf("家用系列", "商用系列", "家用净水", "清新空气", "久吉净水器 A1")) })
        tapText(v, "清新空气")
        // Picking a subcategory replaces the product list instead of adding to it.
        assertTrue(waitFor { "空气净化器 K1" in texts(v) && "久吉净水器 A1" !in texts(v) })
        tapText(v, "空气净化器 K1"); assertEquals(Api.H5_URL_PRODUCT_DETAIL + "?id=1201", url())
        tapText(v, "商用系列")
        // Switching the top category replaces the subcategories as well.
        assertTrue(waitFor { "商用饮水机 S1" in texts(v) && "清新空气" !in texts(v) })
        val swipe = v.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // A pull from y 10 to 600, 590 px long, made so that the release starts a refresh.
        for ((act, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_MOVE to 600f, MotionEvent.ACTION_UP to 600f))
            swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, act, 100f, y, 0))
        assertTrue(waitFor { "久吉净水器 A1" in texts(v) && "商用饮水机 S1" !in texts(v) }) // the categories anew, from the first
        click(v, R.id.rltSearch)
        // Search from the product tab carries param_type 1; 0 would mean the extra is missing.
        next()!!.let { assertEquals(SearchActivity::class.java.name to 1, it.component!!.className to it.getIntExtra("param_type", 0)) }
        // left before the categories come: their late answer finds no view and breaks nothing
        val c = Robolectric.buildActivity(Main2Activity::class.java).setup()
        // Only the fragment is kept; its view is not needed after the tab switch.
        val p = tab(c.get(), R.id.rb_product).let { c.get().currentFragment as com.gartenix.Jiuji.ui.product.ProductFragment }
        // Destroyed before the categories answer, so that answer arrives with no view to fill.
        c.pause().stop().destroy()
        // The late answer still closes the progress dialog and throws nothing.
        assertTrue(waitFor { !p.progressDialog.isShowing })
    }

    @Test
    fun mineTab() {
        // 4096 bytes in the cache shows as "4.00KB" (4096 / 1024 = 4.00) once the tab computes the
        // size.
        java.io.File(app.cacheDir, "t3.bin").writeBytes(ByteArray(4096))
        val a = main2()
        val v = tab(a, R.id.rb_mine)
        assertTrue(waitFor { texts(v).containsAll(listOf("王强", "用户编号：CN10001", "1280", "4.00KB")) })
        click(v, R.id.tvEditPwd)
        // The password screen gets the user number with its CN prefix.
        next()!!.let { assertEquals(EditPwdActivity::class.java.name to "CN10001", it.component!!.className to it.getStringExtra("number")) }
        (a.currentFragment as MineFragment).user = null // as when the user details never came: the tap does nothing
        click(v, R.id.tvEditPwd)
        assertNull(next())
        for ((id, u) in listOf(R.id.linIntegral to Api.H5_URL_INTEGRAL, R.id.tvCollection to Api.H5_URL_COLLECTION, R.id.tvFeedback to Api.H5_URL_FEEDBACK, R.id.tvAbout to Api.H5_URL_ABOUT)) {
            click(v, id); assertEquals(u, url())
        }
        click(v, R.id.linCrealCache)
        // The clear only happens on confirm in the dialog the tap opened.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvConfirm).performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // An empty cache reads "0KB", with no decimals.
        assertEquals("0KB", v.findViewById<TextView>(R.id.tvCacheSize).text.toString())
        assertFalse(java.io.File(app.cacheDir, "t3.bin").exists())
        // A user is set so that the assertion below proves logout clears it.
        Constants.user = com.gartenix.entities.model.User()
        click(v, R.id.tvLogout)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvConfirm).performClick()
        // Logout finishes the main screen only after the confirm, then opens login.
        assertTrue(waitFor { a.isFinishing })
        assertEquals(LoginActivity::class.java.name, cls())
        assertNull(Constants.user)
    }
}
