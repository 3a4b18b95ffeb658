package com.gartenix.Jiuji

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start (README): the stand-in backend on this machine, the app pointed at it by its setting,
 * the launcher activity started by the launcher intent; after the 2 s splash it prints the screen
 * that shows, its texts and its WebView's URL, and saves target/start.png. Not part of the test run.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        println("backend: " + System.getProperty("jiuji.backend"))
        val app = RuntimeEnvironment.getApplication()
        // Fails fast if the app declares no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(launch.component!!.className) as Class<Activity>
        val splash = Robolectric.buildActivity(cls, launch).setup().get()
        report(splash)
        // Advances the main looper clock so the splash's delayed work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val screen = startNext<Activity>()
        // Waits until the next screen's WebView has been given a URL before reporting.
        waitFor { webView(screen.window.decorView)?.let { shadowOf(it).lastLoadedUrl } != null }
        report(screen)
        val root = screen.window.decorView
        // The decor view must have a non-zero size, because createBitmap rejects 0. NATIVE
        // graphics mode makes draw produce real pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: target/start.png")
    }

    private fun report(activity: Activity) {
        println("showing: " + activity.javaClass.name)
        println("texts: " + visibleTexts(activity.window.decorView))
        webView(activity.window.decorView)?.let { println("webview url: " + shadowOf(it).lastLoadedUrl) }
    }

    /**
     * Depth-first search that returns the first WebView found.
     */
    private fun webView(v: View): WebView? = when (v) {
        is WebView -> v
        is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { webView(v.getChildAt(it)) }.firstOrNull()
        else -> null
    }
}
