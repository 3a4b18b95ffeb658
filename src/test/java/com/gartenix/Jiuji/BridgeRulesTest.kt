/*
 * Drives the app's JavaScript bridge, its WebView client, a priority task class loaded by
 * reflection and the openapi request client under Robolectric. Each is checked against what a page
 * or server would see: started intents, evaluated JavaScript, dialogs, toasts, thread names and
 * posted packets. Most tests get a screen and its bridge from page() and read started activities
 * through started(). openapiPacketAndCallbacks runs a local HTTP server, so requests go over HTTP
 * to a loopback port.
 */
package com.gartenix.Jiuji

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.gartenix.Jiuji.base.Api
import com.gartenix.Jiuji.base.Constants
import com.gartenix.Jiuji.ui.CommonWebViewActivity
import com.gartenix.Jiuji.ui.LoginActivity
import com.gartenix.Jiuji.ui.QrCodeActivity
import com.gartenix.Jiuji.webview.BaseJavascriptInterface
import com.gartenix.Jiuji.webview.BaseWebViewClient
import com.gartenix.newapp.NewMainActivity
import com.gartenix.entities.model.User
import com.gartenix.entities.request.UserLoginRequestQuery
import com.gartenix.openapi.model.ResponseQuery
import com.gartenix.openapi.net.AIIRequest
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.openapi.utils.AiiUtil
import com.gartenix.openapi.utils.PacketUtil
import com.gartenix.widgets.ChooseMapDialog
import com.gartenix.widgets.ShareDialog
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress
import java.util.concurrent.*
import java.util.concurrent.atomic.AtomicReference

/** The JS bridge, BaseWebViewClient, PriorityTask and App.exit, with the rules they rest on: the JSON parameters, the Baidu conversion,
 *  ad blocking, PriorityTask, and the openapi packet and its callbacks. */
@RunWith(AppTestRunner::class)
class BridgeRulesTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun page(): Pair<CommonWebViewActivity, BaseJavascriptInterface> {
        // Set before the activity is built, so the screen starts with a session id in place.
        PacketUtil.session_id = "t1"
        val a = Robolectric.buildActivity(CommonWebViewActivity::class.java).setup().get()
        // The bridge is the object the activity registered on its WebView under the name
        // Js_Interactive.
        return a to shadowOf(a.findViewById<WebView>(R.id.webview)).getJavascriptInterface("Js_Interactive") as BaseJavascriptInterface
    }

    private fun started(action: () -> Unit): Intent {
        // Cleared first so the returned intent is one started by action and not one left by an
        // earlier step; idling the main looper runs work that action posted.
        shadowOf(app).clearNextStartedActivities()
        action()
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun jsBridge() {
        val (a, js) = page()
        val scan = started { js.goToScan() }
        assertEquals(QrCodeActivity::class.java.name, scan.component!!.className)
        // The cancelled result comes first; the assertion below checks that the OK result's code
        // reaches the page quoted inside onScanCallback.
        shadowOf(a).receiveResult(scan, Activity.RESULT_CANCELED, null) // backing out of the scanner
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra("qr_result", "JD0001000001"))
        assertEquals("onScanCallback(\"JD0001000001\")", shadowOf(a.findViewById<WebView>(R.id.webview)).lastEvaluatedJavascript)
        val n = open(NewMainActivity::class.java) // the same scan, as a string, into the business page
        val nw = n.findViewById<WebView>(R.id.new_main_webView)
        val nscan = started { (shadowOf(nw).getJavascriptInterface("Js_Interactive") as BaseJavascriptInterface).goToScan() }
        shadowOf(n).receiveResult(nscan, Activity.RESULT_OK, Intent().putExtra("qr_result", "JD0001000001"))
        // On this screen the same result arrives as a javascript: URL calling reciveScan.
        assertEquals("javascript:reciveScan(\"JD0001000001\")", shadowOf(nw).lastEvaluatedJavascript)
        // setLoading takes JSON with msg or a bare string: a non-empty text shows the progress
        // dialog, an empty one hides it.
        js.setLoading("{\"msg\":\"提交中\"}")
        assertTrue(a.progressDialog.isShowing)
        js.setLoading("{\"msg\":\"\"}")
        assertFalse(a.progressDialog.isShowing)
        js.setLoading("加载中")
        assertTrue(a.progressDialog.isShowing)
        js.setLoading("")
        assertFalse(a.progressDialog.isShowing)
        // Only the toast text is checked; the time field is not asserted.
        js.setAlertMessage("{\"msg\":\"已保存\",\"time\":1.5}")
        assertEquals("已保存", ShadowToast.getTextOfLatestToast())
        // The JSON form and the bare URL must both open a new web screen at that URL.
        for (p in listOf("{\"url\":\"${Api.H5_URL_NEWS}\"}", Api.H5_URL_NEWS)) {
            val push = started { js.pushToView(p) }
            assertEquals(CommonWebViewActivity::class.java.name, push.component!!.className)
            assertEquals(Api.H5_URL_NEWS, push.getStringExtra(CommonWebViewActivity.ARG_URL))
        }
        // The share dialog appears through posted work, hence the idle before it is read.
        js.invokeShare("{\"shareUrl\":\"https://app.example/#/news/7\",\"shareTitle\":\"展会\",\"shareId\":7}")
        shadowOf(Looper.getMainLooper()).idle()
        val share = ShadowDialog.getLatestDialog() as ShareDialog
        assertTrue(share.isShowing)
        val send = started { share.findViewById<View>(R.id.tvShareWeixin).performClick() }
        assertEquals(Intent.ACTION_SEND, send.action)
        // The shared text is the title, a newline, then the share URL.
        assertEquals("展会\nhttps://app.example/#/news/7", send.getStringExtra(Intent.EXTRA_TEXT))
        // With no map app installed the bridge shows a toast instead of a chooser.
        js.invokeThirdMap("{\"latitude\":23.1,\"longitude\":113.3,\"name\":\"店\",\"address\":\"路\"}")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("您尚未安装地图软件", ShadowToast.getTextOfLatestToast())
        // backToHome starts a web screen and finishes the calling one.
        assertEquals(CommonWebViewActivity::class.java.name, started { js.backToHome("") }.component!!.className)
        assertTrue(a.isFinishing)
        page().let { (b, jb) -> jb.closeToApp(); assertTrue(b.isFinishing) }
        page().let { (b, jb) -> jb.goBack(); assertTrue(b.isFinishing) }
        // invokeLogin: logged out, every screen closed (App.exitHome), login shown
        val (other, _) = page()
        // other, built just above, must end up finishing too, which shows invokeLogin closes
        // screens besides the calling one.
        val (c, jc) = page()
        // A user is set so the test can see it cleared.
        Constants.user = User()
        assertEquals(LoginActivity::class.java.name, started { jc.invokeLogin("{}") }.component!!.className)
        assertNull(Constants.user)
        assertTrue(other.isFinishing && c.isFinishing)
    }

    @Test
    fun thirdMapConvertsCoordinatesForBaidu() {
        // With this package present, the chooser opens and its tvGDMap row is hidden.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.baidu.BaiduMap"; applicationInfo = ApplicationInfo().also { it.packageName = packageName }
        })
        val (_, js) = page()
        // latitude arrives as a string and longitude as a number, and both must be read.
        js.invokeThirdMap("{\"latitude\":\"39.915\",\"longitude\":116.404,\"name\":\"天安门\",\"address\":\"北京\"}")
        shadowOf(Looper.getMainLooper()).idle()
        val d = ShadowDialog.getLatestDialog() as ChooseMapDialog
        assertTrue(d.isShowing)
        assertEquals(View.GONE, d.findViewById<View>(R.id.tvGDMap).visibility)
        repeat(2) { // the dialog stays open: a second choice converts the page's coordinates, not the converted ones
            val go = started { d.findViewById<View>(R.id.tvBaiduMap).performClick() }
            val m = Regex("latlng:([0-9.]+),([0-9.]+)\\|name:${Uri.encode("天安门")}").find(go.dataString!!)!!
            // The expected conversion turns 39.915 into 39.921337 and 116.404 into 116.410369,
            // shifts of about 0.0063 and 0.0064 degrees, and the place name travels URL-encoded.
            assertEquals(39.921337, m.groupValues[1].toDouble(), 1e-6)
            assertEquals(116.410369, m.groupValues[2].toDouble(), 1e-6)
        }
    }

    @Test
    fun webViewClientBlocksAdsAndHandsSessionToHome() {
        val (a, _) = page()
        val wv = WebView(a)
        val c = BaseWebViewClient(a)
        // A request to a listed ad host gets a non-null replacement response, while another host
        // gets null and loads normally.
        assertNotNull(c.shouldInterceptRequest(wv, "https://pos.baidu.com/s?id=1"))
        assertNull(c.shouldInterceptRequest(wv, "https://cdn.example/app.js"))
        // An ad host that appears only in the path of the app's own URL is not blocked, so
        // matching is on the host.
        assertNull(c.shouldInterceptRequest(wv, "${Api.BASE_URL}/pos.baidu.com/x"))
        val req = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("https://PageAd2.GoogleSyndication.com/ad.js")
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // A mixed-case host is still blocked, and the replacement carries no data.
        assertNull(c.shouldInterceptRequest(wv, req)!!.data)
        PacketUtil.session_id = "abc"
        c.onPageFinished(wv, "https://webapp.example/#/home")
        // An outside page gets no session: nothing is evaluated.
        assertNull(shadowOf(wv).lastEvaluatedJavascript)
        c.onPageFinished(wv, "${Api.BASE_URL}/index")
        // On the app's base URL the current session id is handed to the page through getSession.
        assertEquals("javascript:getSession('abc')", shadowOf(wv).lastEvaluatedJavascript)
    }

    @Test
    fun priorityTaskOrdersAndRetriesWhenRejected() {
        val cls = Class.forName("anet.channel.a.PriorityTask")
        // Built through its public constructor that takes a runnable and a priority.
        val ctor = cls.getConstructor(Runnable::class.java, Int::class.javaPrimitiveType).apply { isAccessible = true }
        val prio = cls.getDeclaredField("priority").apply { isAccessible = true }
        fun task(p: Int, r: Runnable = Runnable {}) = ctor.newInstance(r, p) as Runnable
        val queue = PriorityBlockingQueue<Any>()
        listOf(5, -3, 9, 2).forEach { queue.add(task(it)) }
        // Tasks poll in ascending priority, and the -3 is stored as 0.
        assertEquals(listOf(0, 2, 5, 9), generateSequence { queue.poll() }.map { prio.getInt(it) }.toList())
        val ran = LinkedBlockingQueue<String>()
        task(6) { ran.add(Thread.currentThread().name) }.run()
        task(7) { ran.add(Thread.currentThread().name) }.run()
        // Priorities 6 and 7 run on different threads, one named anet-high and the other anet-low;
        // the set comparison does not fix which is which.
        assertEquals(setOf("anet-high", "anet-low"), setOf(ran.poll(5, TimeUnit.SECONDS), ran.poll(5, TimeUnit.SECONDS)))
        // high is the executor that static method returns; the test fills it until it rejects
        // work.
        val high = Class.forName("anet.channel.a.d").getMethod("a").invoke(null) as ThreadPoolExecutor
        val gate = CountDownLatch(1)
        fun fill() = try {
            // Each task blocks on the gate, so workers and queue stay full until countDown.
            while (true) high.execute { gate.await() }
        } catch (e: RejectedExecutionException) {
        }
        fill()
        // Waits until every worker thread the pool allows is started and busy.
        while (high.activeCount < high.maximumPoolSize) Thread.sleep(10)
        fill() // an idle worker may have taken a queued task after the first rejection
        val t = task(0) { ran.add("retried") }
        t.run()
        // After the rejection the priority has gone from 0 to 1 and the runnable has not run.
        assertEquals(1, prio.getInt(t))
        assertTrue(ran.isEmpty())
        gate.countDown()
        // Once the gate opens the task runs, so a rejected task is retried rather than dropped.
        assertEquals("retried", ran.poll(10, TimeUnit.SECONDS))
    }

    @Test
    fun openapiPacketAndCallbacks() {
        val reply = AtomicReference("")
        val got = LinkedBlockingQueue<String>()
        // Port 0 takes any free port; the handler records each request's path and body and answers
        // with whatever reply holds at that moment.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            got.add(ex.requestURI.path + " " + String(ex.requestBody.readBytes()))
            val b = reply.get().toByteArray()
            ex.sendResponseHeaders(200, b.size.toLong())
            ex.responseBody.use { it.write(b) }
        }
        server.start()
        try {
            val base = "http://127.0.0.1:${server.address.port}/api"
            // With these settings the packet below is posted to /api/UserLogin and carries the
            // base name as m.
            val req = AIIRequest(app, base).apply { setRequestType(2); setHasBaseName(true); setHasDirNamespace(true) }
            val calls = mutableListOf<String>()
            val cb = object : AIIResponse<ResponseQuery>(app) {
                override fun onSuccess(response: ResponseQuery?, index: Int) { calls += "ok" }
                override fun onServiceError(content: String?, status: Int, index: Int) { calls += "$status $content" }
                override fun onLoginOut(status: Int) { calls += "out" }
                override fun onFailure(content: String?, index: Int) { calls += "fail" }
                override fun onFinish(index: Int) { calls += "finish" }
            }
            // send waits until onFinish is reported and returns the callbacks in order, so each
            // case shows which callback fired before finish.
            fun send(answer: String, via: AIIRequest = req): List<String> {
                reply.set(answer)
                calls.clear()
                via.send(UserLoginRequestQuery().apply { uid = "CN1"; password = "secret1"; baseName = "Cis" }, cb)
                assertTrue(waitFor { "finish" in calls })
                return calls.toList()
            }
            // The old session id must go out in the packet and then be replaced by the reply's s.
            PacketUtil.session_id = "old"
            assertEquals(listOf("ok", "finish"), send("{\"s\":\"S2\",\"q\":{\"status\":0}}"))
            val packet = got.poll()
            // The body holds n, s, a numeric t, q and m, and the password in q is not the plain
            // text given.
            assertTrue(packet, Regex("/api/UserLogin \\{\"n\":\"UserLogin\",\"s\":\"old\",\"t\":\\d+,\"q\":\\{" +
                    "\"password\":\"e5e86212b9af265ceaa0d65f329d0f32\",\"uid\":\"CN1\"},\"m\":\"Cis\"}").matches(packet))
            assertEquals("S2", PacketUtil.session_id)
            // The new session is also stored under the key sessonId.
            assertEquals("S2", AiiUtil.getString(app, "sessonId"))
            // Status 1101 with a description goes to onServiceError, 1001 to onLoginOut, and a
            // reply that is not JSON to onFailure; onFinish follows in every case.
            assertEquals(listOf("1101 密码有误", "finish"), send("{\"s\":\"S2\",\"q\":{\"status\":1101,\"description\":\"密码有误\"}}"))
            assertEquals(listOf("out", "finish"), send("{\"s\":\"S2\",\"q\":{\"status\":1001}}"))
            assertEquals(listOf("fail", "finish"), send("<html>busy</html>"))
            // a relayed (EC) request: posted to its own URL with its type; sessions from the app URL
            val ec = AIIRequest(app, "$base/Base/sendEc").apply { setRequestType(2); setAppUrl(base, 3) }
            got.clear()
            send("{\"s\":\"S3\",\"q\":{\"status\":0}}", ec)
            // The relayed packet keeps n as UserLogin and ends with type 3.
            assertTrue(got.poll().let { it.startsWith("/api/Base/sendEc {\"n\":\"UserLogin\"") && it.endsWith(",\"type\":3}") })
            ec.requestSession(app, cb, 0)
            // requestSession posts a Session packet to the app URL rather than to the relay URL.
            assertTrue(got.poll(10, TimeUnit.SECONDS).startsWith("/api {\"n\":\"Session\""))
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            server.stop(0)
        }
    }
}
