/*
 * Drives the app's web screens against the backend that AppTestRunner starts, checking the URL
 * each screen loads and how its WebView clients handle foreign links, geolocation prompts, phone
 * links, downloads, file choosers and the back key. The helpers url, ownHostOnly, upload and
 * answered take an activity that is already set up and the id of its WebView, because
 * NewMainActivity holds its WebView under a different id. Each test sets PacketUtil.session_id
 * itself: null when the screen must fetch a session and put it into the URL, or a fixed value when
 * only the chooser matters. The two shadow classes at the end supply what Robolectric lacks, and
 * only the tests that name them in @Config use them.
 */
package com.gartenix.Jiuji

import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.TextView
import com.gartenix.Jiuji.base.Api
import com.gartenix.Jiuji.base.Constants
import com.gartenix.Jiuji.ui.CommonWebViewActivity
import com.gartenix.Jiuji.ui.CommonWebViewActivity1
import com.gartenix.Jiuji.ui.WebViewActivity
import com.gartenix.Jiuji.ui.search.Key
import com.gartenix.Jiuji.ui.search.SearchActivity
import com.gartenix.newapp.NewMainActivity
import com.gartenix.openapi.utils.AiiUtil
import com.gartenix.openapi.utils.PacketUtil
import com.gartenix.widgets.ChooseDialog
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowDownloadManager
import java.time.Duration

/** The start and the web screens. */
@RunWith(AppTestRunner::class)
class WebScreensTest {
    /**
     * The Robolectric application; shadowOf(app) records every activity that the screens start.
     */
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Waits up to waitFor's default ten seconds, because a screen may build its URL only after a
     * backend reply; it returns null if nothing was loaded in that time.
     */
    private fun url(a: Activity, id: Int = R.id.webview): String? {
        val w = shadowOf(a.findViewById<WebView>(id))
        waitFor { w.lastLoadedUrl != null }
        return w.lastLoadedUrl
    }

    /** A link to another host goes to the browser, not into the view that holds the bridge; the location goes to the
     *  page's own host only, and is not kept. */
    private fun ownHostOnly(a: Activity, id: Int = R.id.webview, links: Boolean = true, location: Boolean = true) {
        val wv = a.findViewById<WebView>(id)
        val sw = shadowOf(wv)
        val page = url(a, id)!!
        if (links) {
            // A true return means the WebView does not navigate itself; the next two checks show
            // the link went out as an ACTION_VIEW intent and the page stayed as it was.
            assertTrue(sw.webViewClient.shouldOverrideUrlLoading(wv, "https://other.example/x"))
            shadowOf(a).nextStartedActivity.let { assertEquals(Intent.ACTION_VIEW to "https://other.example/x", it.action to it.dataString) }
            assertEquals(page, sw.lastLoadedUrl)
        }
        if (!location) return
        val got = ArrayList<Boolean>()
        for (origin in listOf("https://other.example", Uri.parse(page).let { "${it.scheme}://${it.authority}" }))
            sw.webChromeClient.onGeolocationPermissionsShowPrompt(origin, GeolocationPermissions.Callback { _, allow, retain -> got += allow; got += retain })
        assertEquals(listOf(false, false, true, false), got)
    }

    @Test
    fun startRegistersPushThenSplashShowsWebApp() {
        // The device token must already be stored before the test does anything, so it is written
        // while the app starts.
        assertFalse(AiiUtil.getString(app, "deviceToken").isNullOrEmpty())
        assertTrue(logIn())
        Constants.user = null
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The launcher activity is resolved from the manifest rather than named, so the test
        // follows whatever the app declares as its start screen.
        val splash = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        assertTrue(waitFor { Constants.user?.id == "CN10001" })
        // No next screen is started until the splash delay has passed; idleFor advances the main
        // looper's clock by two seconds to pass it.
        assertNull(shadowOf(app).peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(splash.isFinishing)
        val web = startNext<CommonWebViewActivity>()
        assertEquals("https://app.example/#/login?s=${PacketUtil.session_id}&uid=CN10001", url(web))
    }

    @Test
    @Config(shadows = [DownloadsWithType::class])
    fun commonWebViewSessionLinksDownloadsBack() {
        PacketUtil.session_id = null
        val a = open(CommonWebViewActivity::class.java, CommonWebViewActivity.ARG_URL to Api.H5_URL_NEWS)
        val wv = a.findViewById<WebView>(R.id.webview)
        val sw = shadowOf(wv)
        val loaded = url(a)
        assertFalse(PacketUtil.session_id.isNullOrEmpty())
        assertEquals("https://app.example/#/login?s=${PacketUtil.session_id}&uid=${Constants.user?.id}", loaded)
        ownHostOnly(a)
        val sa = shadowOf(a)
        assertTrue(sw.webViewClient.shouldOverrideUrlLoading(wv, "tel:4008001234"))
        sa.nextStartedActivity.let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel:4008001234", it.dataString) }
        // A link on the app's own host is loaded into the same view instead of being handed to the
        // browser.
        sw.webViewClient.shouldOverrideUrlLoading(wv, "https://app.example/#/news")
        assertEquals("https://app.example/#/news", sw.lastLoadedUrl)
        // A download reported by the page is opened as an ACTION_VIEW intent on its URL rather
        // than fetched in place.
        sw.downloadListener.onDownloadStart("https://files.example/a.pdf", "", "", "application/pdf", 9)
        sa.nextStartedActivity.let { assertEquals(Intent.ACTION_VIEW, it.action); assertEquals("https://files.example/a.pdf", it.dataString) }
        // With two history entries, the first back press goes back inside the WebView and keeps
        // the screen open; the second one finishes it.
        sw.pushEntryToHistory(loaded)
        sw.pushEntryToHistory("https://app.example/#/news")
        a.onBackPressed()
        assertEquals(1, sw.goBackInvocations)
        assertFalse(a.isFinishing)
        a.onBackPressed()
        assertTrue(a.isFinishing)
        // a finished download is opened
        a.downloadBySystem("https://files.example/b.pdf", "", "application/pdf")
        val dm = app.getSystemService(DownloadManager::class.java)
        // The shadow manager holds only the request just enqueued, so the first row's id belongs
        // to it.
        val id = dm.query(DownloadManager.Query()).use { it.moveToFirst(); it.getLong(it.getColumnIndex(DownloadManager.COLUMN_ID)) }
        // Marking the request successful is what lets the completion receiver treat the broadcast
        // as a finished download and open it.
        Shadow.extract<ShadowDownloadManager.ShadowRequest>(shadowOf(dm).getRequest(id)).status = DownloadManager.STATUS_SUCCESSFUL
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        shadowOf(Looper.getMainLooper()).idle()
        val view = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertTrue(view.dataString!!.endsWith("/$id"))
        assertEquals("*/*", view.type)
    }

    /**
     * Opens the chooser with null FileChooserParams, presses [button] in the ChooseDialog, and
     * checks the intent action and request code it starts for a result. It then delivers a content
     * URI, which WebViewChooserResult.parseResult turns into a one-element array for the page's
     * callback. The URI ends in [code] only so that each call gets a different one.
     */
    private fun upload(a: Activity, wvId: Int, button: Int, action: String, code: Int) {
        val wv = a.findViewById<WebView>(wvId)
        var got: Array<Uri>? = null
        shadowOf(wv).webChromeClient.onShowFileChooser(wv, ValueCallback { got = it }, null)
        val dialog = ShadowDialog.getLatestDialog() as ChooseDialog
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(button).performClick()
        assertFalse(dialog.isShowing)
        val req = shadowOf(a).nextStartedActivityForResult
        assertEquals(action, req.intent.action)
        assertEquals(code, req.requestCode)
        val picked = Uri.parse("content://media/external/images/media/$code")
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, Intent().setData(picked))
        assertArrayEquals(arrayOf(picked), got)
    }

    /** The page gets an answer, empty, when the chooser is backed out of, the camera cancelled or no photo comes back;
     *  an older WebView's chooser gets the picked file. */
    private fun answered(a: Activity, wvId: Int = R.id.webview) {
        val wv = a.findViewById<WebView>(wvId)
        val chrome = shadowOf(wv).webChromeClient
        val got = ArrayList<Any?>()
        // Each answered chooser adds exactly one value to got, so the list grows by one per case;
        // idle runs any work the screen posted after answering.
        fun choose(then: (ChooseDialog) -> Unit) {
            chrome.onShowFileChooser(wv, ValueCallback { got.add(it) }, null)
            then(ShadowDialog.getLatestDialog() as ChooseDialog)
            shadowOf(Looper.getMainLooper()).idle()
        }
        fun photo(result: Int, data: Intent?) = choose {
            it.findViewById<View>(R.id.tvTakePhoto).performClick()
            shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, result, data)
        }
        choose { it.cancel() }
        assertEquals(listOf(null), got)
        photo(Activity.RESULT_CANCELED, null)
        assertEquals(listOf(null, null), got)
        // An OK camera result whose Intent carries no data still reaches the page as null, the
        // same as a cancel.
        photo(Activity.RESULT_OK, Intent())
        assertEquals(listOf(null, null, null), got)
        val picked = Uri.parse("content://media/external/images/media/5")
        // openFileChooser is the older single-Uri callback; its answer is a bare Uri, not an
        // array.
        chrome.openFileChooser(ValueCallback<Uri> { got.add(it) }, "image/*", "")
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(picked))
        assertEquals(listOf(null, null, null, picked), got)
    }

    @Test
    @Config(shadows = [WebViewChooserResult::class])
    fun fileUploadOnAllFourWebScreens() {
        // A fixed session lets the screens load without a backend round trip, since this test
        // checks only the choosers.
        PacketUtil.session_id = "t1"
        val common = open(CommonWebViewActivity::class.java)
        // Only CommonWebViewActivity has its camera path checked here; the other three screens are
        // checked through the gallery button with request code 9.
        upload(common, R.id.webview, R.id.tvTakePhoto, "android.media.action.IMAGE_CAPTURE", 10)
        upload(common, R.id.webview, R.id.tvPicture, Intent.ACTION_GET_CONTENT, 9)
        answered(common)
        val agreement = open(CommonWebViewActivity1::class.java, CommonWebViewActivity1.ARG_URL to Api.H5_URL_USERAGREEMENT)
        upload(agreement, R.id.webview, R.id.tvPicture, Intent.ACTION_GET_CONTENT, 9)
        answered(agreement)
        val service = open(WebViewActivity::class.java, WebViewActivity.ARG_URL to Api.H5_URL_ONLINESERVICE)
        upload(service, R.id.webview, R.id.tvPicture, Intent.ACTION_GET_CONTENT, 9)
        answered(service)
        val main = open(NewMainActivity::class.java)
        upload(main, R.id.new_main_webView, R.id.tvPicture, Intent.ACTION_GET_CONTENT, 9)
        answered(main, R.id.new_main_webView)
    }

    @Test
    fun otherWebScreensLoadTheirPages() {
        PacketUtil.session_id = null
        val agreement = open(CommonWebViewActivity1::class.java, CommonWebViewActivity1.ARG_URL to Api.H5_URL_USERAGREEMENT)
        val loaded = url(agreement)
        val s = PacketUtil.session_id
        assertFalse(s.isNullOrEmpty())
        assertEquals("${Api.H5_URL_USERAGREEMENT}&s=$s&uid=${Constants.user?.id}", loaded)
        assertEquals("用户协议", agreement.findViewById<TextView>(R.id.tv_title).text.toString())
        ownHostOnly(agreement, links = false)
        val service = open(WebViewActivity::class.java, WebViewActivity.ARG_URL to Api.H5_URL_ONLINESERVICE)
        // The screen adds no separator before the session, so the online-service constant must end
        // where the session value belongs.
        assertEquals(Api.H5_URL_ONLINESERVICE + s, url(service))
        ownHostOnly(service)
        val search = open(SearchActivity::class.java, Key.PARAM_TYPE to 2)
        assertEquals("${Api.H5_URL_SEARCH}?app=1&type=2&s=$s&uid=${Constants.user?.id}", url(search))
        // Location is skipped for the search screen; its links are still checked.
        ownHostOnly(search, location = false)
        val main = open(NewMainActivity::class.java)
        // The main screen loads a fixed page with no session or uid.
        assertEquals("https://h5.webapp.example/#/login", url(main, R.id.new_main_webView))
        ownHostOnly(main, R.id.new_main_webView)
        // a local file page runs no script, so the bridge is out of its reach; no URL at all opens an empty page
        for (cls in listOf(WebViewActivity::class.java, CommonWebViewActivity1::class.java))
            // The URL is passed under the literal key "url", and for a file: page both screens
            // leave JavaScript off.
            assertFalse(open(cls, "url" to "file:///sdcard/Download/a.html").findViewById<WebView>(R.id.webview).settings.javaScriptEnabled)
        assertNull(shadowOf(open(CommonWebViewActivity1::class.java).findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }
}

/** Robolectric has no WebView provider: the platform's reading of a file chooser's result, as WebView does it. */
@Implements(WebChromeClient.FileChooserParams::class)
class WebViewChooserResult {
    /**
     * RESULT_OK with a data URI gives a one-element array; a cancel, or OK without data, gives
     * null, which answered expects as the empty answer.
     */
    companion object {
        @JvmStatic
        @Implementation
        fun parseResult(resultCode: Int, data: Intent?): Array<Uri>? =
                if (resultCode == Activity.RESULT_OK) data?.data?.let { arrayOf(it) } else null
    }
}

/** Robolectric's download cursor has no media type column: the type the request recorded, as the provider keeps it. */
@Implements(DownloadManager::class)
class DownloadsWithType : ShadowDownloadManager() {
    /**
     * Reads the MIME type that the request recorded when it was enqueued; null when the id names
     * no request or the request set no type.
     */
    @Implementation
    fun getMimeTypeForDownloadedFile(id: Long): String? =
            getRequest(id)?.let { Shadow.extract<ShadowDownloadManager.ShadowRequest>(it).mimeType?.toString() }
}
