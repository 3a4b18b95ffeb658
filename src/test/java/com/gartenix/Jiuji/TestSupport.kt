package com.gartenix.Jiuji

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gartenix.backend.Backend
import org.junit.runners.model.FrameworkMethod
import org.robolectric.Robolectric
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Robolectric, with the stand-in backend started once on this machine and the app pointed at it (and its online-service page at this machine) by its settings before App starts. */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    companion object {
        init {
            // Runs once per JVM when this class loads. The address is kept in a system property so
            // every test class reuses one backend.
            if (System.getProperty("jiuji.backend") == null) System.setProperty("jiuji.backend", Backend.start(0))
            // The online-service page points at the same backend address.
            System.setProperty("jiuji.onlineservice", System.getProperty("jiuji.backend"))
        }
    }

    /** Tests read the state of the backend started above, not of a copy in the sandbox. */
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("com.gartenix.backend").build()
}

/** Runs the main looper until [done] holds, while the app's requests go to the backend on their own threads. */
fun waitFor(seconds: Int = 10, done: () -> Boolean): Boolean {
    // The deadline is a Long: 10 * 1_000_000_000 as an Int would overflow.
    val end = System.nanoTime() + seconds * 1_000_000_000L
    while (System.nanoTime() < end) {
        // Idle first, so callbacks the request threads posted run before the check.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return true
        // The sleep gives the request threads time; the looper is idled again on the next pass.
        Thread.sleep(20)
    }
    // False on timeout; callers assert on it.
    return false
}

/** Starts [cls] by an intent that carries [extras] (Int or String values). */
fun <T : Activity> open(cls: Class<T>, vararg extras: Pair<String, Any>): T {
    val i = Intent(RuntimeEnvironment.getApplication(), cls)
    // Only Int and String values are supported; any other type throws ClassCastException.
    extras.forEach { (k, v) -> if (v is Int) i.putExtra(k, v) else i.putExtra(k, v as String) }
    return Robolectric.buildActivity(cls, i).setup().get()
}

/** Starts the activity that an intent started by the app names, as Android would. */
fun <T : Activity> startNext(): T {
    // Takes the intent off the queue; fails with a NullPointerException when nothing was started.
    val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    @Suppress("UNCHECKED_CAST")
    val cls = Class.forName(intent.component!!.className) as Class<T>
    return Robolectric.buildActivity(cls, intent).setup().get()
}

/** The texts a person sees on a screen. */
fun visibleTexts(view: View): List<String> = when {
    // isShown also checks ancestors, so a hidden subtree gives nothing.
    !view.isShown -> emptyList()
    // Depth-first in child order, so the list follows the layout order.
    view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    // Blank texts are skipped.
    view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
    else -> emptyList()
}

/** Logs the app's session in as [uid] by the app's own UserLogin request; true when the backend accepts. */
fun logIn(uid: String = "CN10001", password: String = "Jiuji2024"): Boolean {
    val q = com.gartenix.entities.request.UserLoginRequestQuery().apply { baseName = "Cis"; this.uid = uid; this.password = password }
    var ok: Boolean? = null
    com.gartenix.Jiuji.base.App.getInstance().ecRequest.send(q, object : com.gartenix.openapi.net.AIIResponse<com.gartenix.openapi.model.ResponseQuery>(RuntimeEnvironment.getApplication()) {
        // A finish with no success turns the result into false; a success that came first stays
        // true.
        override fun onFinish(index: Int) { ok = ok ?: false }
        override fun onSuccess(response: com.gartenix.openapi.model.ResponseQuery?, index: Int) { ok = true }
    })
    // False both when the backend rejects and when no answer comes within the wait.
    return waitFor { ok != null } && ok!!
}

/** Taps the shown text [text] under [root] as a finger would: the nearest view around it that takes clicks. */
fun tapText(root: View, text: String) {
    // Only shown views count; the first match in depth-first order wins.
    fun find(v: View): View? = if (!v.isShown) null else if (v is TextView && v.text.toString() == text) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it)) }.firstOrNull() }
    var v = find(root) ?: throw AssertionError("no \"$text\" shown")
    // Walks up to the nearest ancestor with a click listener, as a tap on a label would reach its
    // row.
    while (!v.hasOnClickListeners()) v = v.parent as? View ?: throw AssertionError("\"$text\" takes no clicks")
    v.performClick()
}
