/*
 * Runs the login, first-set, reset and change-password screens and the QR sign-in flow end to end
 * against the shared backend, typing into views by id and reading the outcome from
 * LoginStatusDialogs, toasts, prompts and started intents. The backend picks its reply from the
 * user number, e.g. "99999" gives the unknown-user status, and the codes noted beside the checks
 * name the status each number is expected to produce. Because the backend is started once and kept
 * outside the sandbox, a password changed in one test stays changed, so each changing test uses
 * its own user number. statusDialog waits for a new dialog, and login drives LoginActivity until
 * Main2Activity is started and then consumes that intent, so later next() calls see only later
 * intents.
 */
package com.gartenix.Jiuji.account

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.gartenix.Jiuji.AppTestRunner
import com.gartenix.Jiuji.R
import com.gartenix.Jiuji.open
import com.gartenix.Jiuji.base.Api
import com.gartenix.Jiuji.base.Constants
import com.gartenix.Jiuji.startNext
import com.gartenix.Jiuji.tapText
import com.gartenix.Jiuji.visibleTexts
import com.gartenix.Jiuji.ui.*
import com.gartenix.Jiuji.ui.mine.EditPwdActivity1
import com.gartenix.Jiuji.ui.service.TrackingNumberActivity
import com.gartenix.Jiuji.waitFor
import com.gartenix.openapi.utils.AiiUtil
import com.gartenix.openapi.utils.PacketUtil
import com.gartenix.widgets.LoginStatusDialog
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * A getter, so each use fetches the application of the test that is running rather than keeping
 * one from an earlier test.
 */
private val app get() = RuntimeEnvironment.getApplication()
/**
 * Sets the text directly, with no key events; the screens read the fields when a button is clicked
 * or focus is lost.
 */
private fun Activity.type(id: Int, s: String) = findViewById<EditText>(id).setText(s)
private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
/**
 * Calls the field's focus listener as losing focus would; on the number fields this is what starts
 * the backend role query.
 */
private fun Activity.blur(id: Int) = findViewById<View>(id).let { it.onFocusChangeListener.onFocusChange(it, false) }
private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()
/**
 * Resetting first means the returned text comes from this click only; it is null when the click
 * shows no toast.
 */
private fun toastOn(a: Activity, id: Int): String? { ShadowToast.reset(); a.click(id); return ShadowToast.getTextOfLatestToast() }
/**
 * Pops the intent, so successive calls walk through the started activities in order.
 */
private fun next() = shadowOf(app).nextStartedActivity
/**
 * The toast expected when a password fails the rule: "abc1234" (seven characters) gets it, while
 * "abc12345" (eight) is sent to the backend.
 */
private const val RULE = "密码不符合规范,请检查是否含有特殊符号且是否由8-16位的数字字母混合而成"

/** Runs [action] and returns the LoginStatusDialog it ends in once the reply is in. */
private fun statusDialog(action: () -> Unit): Dialog {
    // The dialog that was showing before is kept so that only a different instance, compared by
    // identity, counts as the reply's dialog.
    val before = ShadowDialog.getLatestDialog()
    action()
    assertTrue(waitFor { ShadowDialog.getLatestDialog().let { it !== before && it is LoginStatusDialog } })
    return ShadowDialog.getLatestDialog()
}

/** Logs in through LoginActivity as the user would (user number without CN). */
private fun login(number: String, pwd: String) {
    val a = open(LoginActivity::class.java)
    a.type(R.id.edtLoginNumber, number)
    a.type(R.id.edtLoginPwd, pwd)
    a.click(R.id.btnLogin)
    // peek leaves the intent in place while waiting; the next() call after it then consumes it.
    assertTrue(waitFor { shadowOf(app).peekNextStartedActivity()?.component?.className == Main2Activity::class.java.name })
    next()
}

@RunWith(AppTestRunner::class)
class LoginPasswordTest {
    @Test
    fun login() {
        val a = open(LoginActivity::class.java)
        a.type(R.id.edtLoginNumber, "99999")
        // Losing focus on the number field makes the role query; for "99999" it ends in the status
        // dialog.
        statusDialog { a.blur(R.id.edtLoginNumber) } // role query: unknown user
        a.click(R.id.tvLoginFirst)
        // The first-login link opens FirstLoginActivity1 with isFirstLogin 1; the forgot-password
        // path in forgotPasswordResets passes 0.
        next().let { assertEquals(FirstLoginActivity1::class.java.name, it.component!!.className); assertEquals(1, it.getIntExtra("isFirstLogin", -1)) }
        a.click(R.id.tvLoginAgreement)
        next().let { assertEquals(CommonWebViewActivity1::class.java.name, it.component!!.className); assertEquals(Api.H5_URL_USERAGREEMENT, it.getStringExtra(CommonWebViewActivity1.ARG_URL)) }
        login("10002", "Abc12345")
        // The stored uid is the number as typed, without the CN prefix.
        assertEquals("10002", AiiUtil.getString(app, "uid"))
    }

    @Test // rule: the statuses LoginActivity turns into its dialog
    fun loginStatusDialogs() {
        val a = open(LoginActivity::class.java)
        // Each call retypes both fields on the same activity, so the statuses are checked one
        // after another without reopening the screen.
        fun dialog(n: String, pwd: String = "Abc12345") = statusDialog { a.type(R.id.edtLoginNumber, n); a.type(R.id.edtLoginPwd, pwd); a.click(R.id.btnLogin) }
        dialog("99999").let { assertEquals(View.GONE, it.findViewById<View>(R.id.tvLoginStatusForget).visibility); assertTrue(it.text(R.id.tvLoginStatusContent).contains("用户编号不存在")) } // 1103
        assertTrue(dialog("10004").text(R.id.tvLoginStatusContent).contains("此用户编号无效")) // 1116
        assertTrue(dialog("10005").text(R.id.tvLoginStatusContent).contains("数据更新中")) // 1106
        val d = dialog("10002", "Wrong1234") // 1101: re-enter clears the password
        assertEquals("忘记密码", d.text(R.id.tvLoginStatusBotton))
        d.findViewById<View>(R.id.tvLoginStatusForget).performClick()
        assertEquals("", a.text(R.id.edtLoginPwd))
        assertFalse(d.isShowing)
    }

    @Test // wrong password -> forgot password -> reset (action 3) of a staff user by name
    fun forgotPasswordResets() {
        val a = open(LoginActivity::class.java)
        a.type(R.id.edtLoginNumber, "20002")
        a.type(R.id.edtLoginPwd, "Wrong1234")
        // After a wrong password the dialog's main button leads on to the reset screen; startNext
        // opens it from the intent that was started.
        statusDialog { a.click(R.id.btnLogin) }.findViewById<View>(R.id.tvLoginStatusBotton).performClick()
        val f = startNext<FirstLoginActivity1>()
        assertEquals(0, f.intent.getIntExtra("isFirstLogin", -1))
        f.type(R.id.edtUserNumber, "20002")
        f.blur(R.id.edtUserNumber)
        // For a staff number the role query turns the ID-card field into a name field, so the test
        // waits for that hint before typing.
        assertTrue(waitFor { f.findViewById<EditText>(R.id.edtUserIdCard).hint == "请输入姓名" })
        assertEquals("姓名", f.text(R.id.tvUserIdCard))
        f.type(R.id.edtUserIdCard, "钱七")
        f.type(R.id.edtUserPwd, "Reset1234")
        val d = statusDialog { f.click(R.id.btnFirstPwdSure) }
        // The success dialog shows the new password back to the user.
        assertTrue(d.text(R.id.tvLoginStatusContent).contains("Reset1234"))
        d.findViewById<View>(R.id.tvLoginStatusBotton).performClick()
        assertTrue(f.isFinishing)
        login("20002", "Reset1234")
    }

    @Test // first set (action 1) with the new-user guide
    fun firstSetWithGuide() {
        val f = open(FirstLoginActivity1::class.java, "isFirstLogin" to 1)
        fun g(id: Int) = f.window.decorView.findViewById<View>(id)
        // The guide has four pages; tapping each next button and then complete removes it, so its
        // delete button is gone too.
        for (id in listOf(R.id.ivNextStep1, R.id.ivNextStep2Staff, R.id.ivNextStep3, R.id.ivComplete)) g(id).performClick()
        assertNull(g(R.id.ivDelete))
        f.type(R.id.edtUserNumber, "20001")
        f.type(R.id.edtUserIdCard, "110101200001010011")
        f.type(R.id.edtUserPwd, "First1234")
        val d = statusDialog { f.click(R.id.btnFirstPwdSure) }
        assertEquals("登录", d.text(R.id.tvLoginStatusBotton))
        d.findViewById<View>(R.id.tvLoginStatusBotton).performClick()
        assertTrue(f.isFinishing)
        login("20001", "First1234")
    }

    @Test // rule: the statuses FirstLoginActivity1 turns into its dialog and next screen
    fun firstLoginStatuses() {
        val f = open(FirstLoginActivity1::class.java, "isFirstLogin" to 1)
        // The delete button closes the guide at once, without stepping through its pages.
        f.window.decorView.findViewById<View>(R.id.ivDelete).performClick()
        assertNull(f.window.decorView.findViewById<View>(R.id.ivNextStep1))
        f.type(R.id.edtUserNumber, "99999")
        assertTrue(statusDialog { f.blur(R.id.edtUserNumber) }.text(R.id.tvLoginStatusContent).contains("用户编号不存在")) // role query 1103
        fun dialog(n: String, id: String) = statusDialog { f.type(R.id.edtUserNumber, n); f.type(R.id.edtUserIdCard, id); f.type(R.id.edtUserPwd, "Abc12345"); f.click(R.id.btnFirstPwdSure) }
        assertTrue(dialog("10004", "x").text(R.id.tvLoginStatusContent).contains("此用户编号无效")) // 1116
        assertTrue(dialog("10005", "x").text(R.id.tvLoginStatusContent).contains("数据更新中")) // 1106
        assertTrue(dialog("10002", "x").text(R.id.tvLoginStatusContent).contains("身份证号码有误")) // 1115
        val d = dialog("99999", "x") // 1117: call, or re-enter
        assertTrue(d.text(R.id.tvLoginStatusContent).contains("用户编号有误"))
        d.findViewById<View>(R.id.tvLoginStatusBotton).performClick()
        next().let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals("tel:02000000000", it.dataString) } // no call permission: the dialer
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        dialog("99999", "x").findViewById<View>(R.id.tvLoginStatusBotton).performClick()
        next().let { assertEquals(Intent.ACTION_CALL, it.action); assertEquals("tel:02000000000", it.dataString) }
        // The earlier dialog's second button is reused here; it clears all three fields so the
        // user can re-enter them.
        d.findViewById<View>(R.id.tvLoginStatusForget).performClick()
        assertEquals("", f.text(R.id.edtUserNumber) + f.text(R.id.edtUserIdCard) + f.text(R.id.edtUserPwd))
        // Status 1118 offers the forgot path: it opens the reset screen with isFirstLogin 0 and
        // finishes this one.
        dialog("10002", "11010119900307002X").findViewById<View>(R.id.tvLoginStatusForget).performClick() // 1118 -> forgot
        next().let { assertEquals(FirstLoginActivity1::class.java.name, it.component!!.className); assertEquals(0, it.getIntExtra("isFirstLogin", -1)) }
        assertTrue(f.isFinishing)
    }

    @Test // rule: empty fields and the password rule on the set/reset screen
    fun firstLoginRules() {
        // Opened without isFirstLogin; the toasts come in field order: number, ID card, then name
        // once the role query has switched the field, then password, then the rule.
        val f = open(FirstLoginActivity1::class.java)
        val sure = f.findViewById<View>(R.id.btnFirstPwdSure)
        assertEquals("请输入用户编号", toastOn(f, R.id.btnFirstPwdSure))
        f.type(R.id.edtUserNumber, "10001")
        assertEquals("请输入身份证号码", toastOn(f, R.id.btnFirstPwdSure))
        f.blur(R.id.edtUserNumber) // staff: name instead of ID card
        assertTrue(waitFor { f.findViewById<EditText>(R.id.edtUserIdCard).hint == "请输入姓名" })
        assertEquals("请输入姓名", toastOn(f, R.id.btnFirstPwdSure))
        f.type(R.id.edtUserIdCard, "x")
        // The button stays disabled while the password is empty, yet performClick still runs its
        // listener, so the empty-password toast still shows.
        assertFalse(sure.isEnabled)
        assertEquals("请输入密码", toastOn(f, R.id.btnFirstPwdSure))
        f.type(R.id.edtUserPwd, "abc1234")
        assertEquals(RULE, toastOn(f, R.id.btnFirstPwdSure))
        assertTrue(sure.isEnabled)
        f.type(R.id.edtUserPwd, "abc12345")
        // An eight-character mixed password passes the rule and reaches the backend, which answers
        // with a status dialog.
        statusDialog { f.click(R.id.btnFirstPwdSure) }
    }

    @Test // set or reset on the twin screen (GuideUtil)
    fun twinFirstLoginResets() {
        val f = open(FirstLoginActivity::class.java, "isFirstLogin" to 0)
        // GuideUtil adds its guide as views on top of the content root; each tap on the topmost
        // view moves to the next page.
        assertTrue(waitFor { f.findViewById<View>(R.id.ivNextStep1) != null }) // GuideUtil's guide, a tap a page, then gone
        val content = f.findViewById<android.view.ViewGroup>(android.R.id.content)
        repeat(5) { content.getChildAt(content.childCount - 1).performClick() }
        // After five taps only the screen's own layout is left under the content root.
        assertEquals(1, content.childCount)
        // With isFirstLogin 0 the twin screen shows the reset title.
        assertEquals("重置登录密码", f.text(R.id.tvFirstLoginTitle))
        f.type(R.id.edtUserNumber, "20002")
        f.blur(R.id.edtUserNumber)
        assertTrue(waitFor { f.text(R.id.tvUserIdCard) == "姓名" })
        f.type(R.id.edtUserIdCard, "钱七")
        f.type(R.id.edtUserPwd, "Reset1234")
        statusDialog { f.click(R.id.btnFirstPwdSure) }.findViewById<View>(R.id.tvLoginStatusBotton).performClick()
        assertTrue(f.isFinishing)
    }

    @Test // change (action 2) for the logged-in user (staff: name), started as MineFragment starts it
    fun changePassword() {
        login("20003", "Old12345a")
        // The extra carries the CN-prefixed number, unlike the login form, which takes the number
        // without CN.
        val e = open(EditPwdActivity::class.java, "number" to "CN20003")
        assertTrue(waitFor { e.text(R.id.tvEditPwdIdCard) == "姓名" })
        e.type(R.id.edtEditPwdIdCard, "郑三")
        e.type(R.id.edtEditPwdOldPwd, "Wrong1234")
        e.type(R.id.edtEditPwdPwd, "New12345a")
        e.click(R.id.btnEditPwdSure)
        // A wrong old password is shown as an inline prompt on the screen, not as a dialog.
        assertTrue(waitFor { e.text(R.id.tvEditPwdPrompt) == "旧密码有误" })
        e.type(R.id.edtEditPwdOldPwd, "Old12345a")
        val d = statusDialog { e.click(R.id.btnEditPwdSure) }
        assertEquals("密码修改成功", d.text(R.id.tvLoginStatusContent))
        d.findViewById<View>(R.id.tvLoginStatusBotton).performClick()
        assertTrue(e.isFinishing)
        login("20003", "New12345a")
    }

    @Test // change on the twin screen
    fun twinChangePassword() {
        // With no cached user, the twin screen works from the number extra alone and asks for the
        // ID card rather than a name.
        Constants.user = null
        val e = open(EditPwdActivity1::class.java, "number" to "CN20004")
        e.type(R.id.edtEditPwdIdCard, "110101200001010041")
        e.type(R.id.edtEditPwdOldPwd, "Wrong1234")
        e.type(R.id.edtEditPwdPwd, "New12345b")
        e.click(R.id.btnEditPwdSure)
        assertTrue(waitFor { e.text(R.id.tvEditPwdPrompt) == "旧密码有误" })
        e.type(R.id.edtEditPwdOldPwd, "Old12345a")
        e.click(R.id.btnEditPwdSure)
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "修改成功" })
        // The success toast comes first; the screen finishes only after a delay, which idleFor
        // passes by advancing the looper clock three seconds.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(e.isFinishing)
        login("20004", "New12345b")
    }

    @Test // rule: empty fields and the password rule on the change screen
    fun editPwdRules() {
        // The change screen checks its fields in order: ID card, old password, new password, then
        // the password rule.
        val e = open(EditPwdActivity::class.java, "number" to "CN10002")
        assertEquals("请输入身份证号码", toastOn(e, R.id.btnEditPwdSure))
        e.type(R.id.edtEditPwdIdCard, "x")
        assertEquals("请输入旧密码", toastOn(e, R.id.btnEditPwdSure))
        e.type(R.id.edtEditPwdOldPwd, "x")
        assertEquals("请输入新密码", toastOn(e, R.id.btnEditPwdSure))
        e.type(R.id.edtEditPwdPwd, "abc1234")
        assertEquals(RULE, toastOn(e, R.id.btnEditPwdSure))
    }
}

@RunWith(AppTestRunner::class)
class QrSignInTest {
    /** The scanner as the page's goToScan opens it: a caller waits for the result. */
    private fun qr(): QrCodeActivity {
        // With CAMERA granted the scanner starts without asking for it.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // A calling activity makes the scanner behave as if it was opened for a result, so it
        // hands the code back instead of querying it.
        return open(QrCodeActivity::class.java).also { shadowOf(it).setCallingActivity(ComponentName(app, CommonWebViewActivity::class.java)) }
    }

    @Test // the scan or the typed number goes back to the caller that waits
    fun resultBackToCaller() {
        val q = qr()
        // onScanResult returns true when the code is taken; the code comes back in the "qr_result"
        // extra and the scanner finishes.
        assertTrue(q.findViewById<ZXingView>(R.id.zxingview).onScanResult("JD0001000002"))
        assertEquals("JD0001000002", shadowOf(q).resultIntent.getStringExtra("qr_result"))
        assertTrue(q.isFinishing)
        val q2 = qr()
        q2.click(R.id.tvManual)
        val req = shadowOf(q2).nextStartedActivityForResult
        val t = Robolectric.buildActivity(TrackingNumberActivity::class.java, req.intent).setup().get()
        assertEquals("请输入物流单号", toastOn(t, R.id.btnSure))
        t.type(R.id.edtEdit, "JD0001000001")
        t.click(R.id.btnSure)
        assertTrue(t.isFinishing)
        shadowOf(q2).receiveResult(req.intent, shadowOf(t).resultCode, shadowOf(t).resultIntent)
        assertEquals("JD0001000001", shadowOf(q2).resultIntent.getStringExtra("qr_result"))
        assertTrue(q2.isFinishing)
    }

    @Test // scanned from the service tab, or typed into TrackingNumberActivity -> express details -> result dialog and pages
    fun signInFromServiceTab() {
        login("10001", "Jiuji2024")
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val m = Robolectric.buildActivity(Main2Activity::class.java).setup().get()
        m.click(R.id.rb_service)
        // The service tab fills its fragment asynchronously, so the test waits until the sign-in
        // text is visible before tapping it.
        assertTrue(waitFor { "扫码签收" in visibleTexts(m.currentFragment!!.view!!) })
        val v = m.currentFragment!!.view!!
        fun scanner(): QrCodeActivity { tapText(v, "扫码签收"); return startNext() }
        val q = scanner()
        val zx = q.findViewById<ZXingView>(R.id.zxingview)
        // A second scan while the first query is still waiting is refused (false), so only one
        // query runs.
        val d = statusDialog { zx.onScanResult("JD0001000001"); assertFalse(zx.onScanResult("JD0001000001")) } // no second query while the first runs
        assertTrue(d.text(R.id.tvLoginStatusContent), d.text(R.id.tvLoginStatusContent).contains("是您本人"))
        d.findViewById<View>(R.id.tvLoginStatusBotton).performClick()
        assertTrue(q.isFinishing)
        // A code the backend accepts as the user's own parcel leads to the service page with
        // isoneself=1.
        assertEquals("http://h5.service.example/#/service/qrcode?trackingNumber=JD0001000001&isoneself=1", next().getStringExtra(CommonWebViewActivity.ARG_URL))
        val q2 = scanner()
        q2.click(R.id.tvManual)
        val req = shadowOf(q2).nextStartedActivityForResult
        val t = Robolectric.buildActivity(TrackingNumberActivity::class.java, req.intent).setup().get()
        t.type(R.id.edtEdit, "JD0009999999")
        t.click(R.id.btnSure)
        shadowOf(q2).receiveResult(req.intent, shadowOf(t).resultCode, shadowOf(t).resultIntent)
        // An unknown tracking number finishes the scanner and opens the result page with the
        // backend's message URL-encoded into it.
        assertTrue(waitFor { q2.isFinishing }) // 1201
        val err = next().getStringExtra(CommonWebViewActivity.ARG_URL)!!
        assertEquals("http://h5.service.example/#/service/qrcodeResult?text=" + android.net.Uri.encode("运单号 JD0009999999 不存在"), err)
    }

    @Test // rule: not logged in -> login
    fun notLoggedInLeadsToLogin() {
        // With no session, a scan leads to LoginActivity instead of a query.
        PacketUtil.session_id = null
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val q = open(QrCodeActivity::class.java)
        q.findViewById<ZXingView>(R.id.zxingview).onScanResult("JD0001000002")
        assertTrue(waitFor { q.isFinishing })
        assertEquals(LoginActivity::class.java.name, next().component!!.className)
    }
}
