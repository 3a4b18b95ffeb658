package com.gartenix.Jiuji

import android.support.v4.view.ViewPager
import android.widget.RadioGroup
import com.gartenix.Jiuji.ui.Main2Activity
import com.gartenix.Jiuji.ui.TabLayoutActivity
import com.jcodecraeer.xrecyclerview.XRecyclerView
import android.support.v7.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ZzStubsProbeTmpTest {
    companion object { init { println("backend: " + TestBackend.url) } }

    private fun <T> all(v: android.view.View, c: Class<T>): List<T> = when {
        c.isInstance(v) -> listOf(c.cast(v))
        v is android.view.ViewGroup -> (0 until v.childCount).flatMap { all(v.getChildAt(it), c) }
        else -> emptyList()
    }

    fun tabs() {
        val a = Robolectric.buildActivity(TabLayoutActivity::class.java).setup().get()
        val ok = waitFor { all(a.window.decorView, XRecyclerView::class.java).any { it.childCount > 3 } }
        println("PROBE news filled=$ok texts=" + visibleTexts(a.window.decorView).take(12))
        val vp = a.findViewById<ViewPager>(R.id.viewpager)
        vp.currentItem = 2
        waitFor(3) { false }
        println("PROBE page2 texts=" + visibleTexts(a.window.decorView).take(12))
    }

    @Test fun product() {
        val a = Robolectric.buildActivity(Main2Activity::class.java).setup().get()
        var n = 0
        val rg = a.findViewById<RadioGroup>(R.id.radioGroup)
        println("PROBE parent of rb_product is radioGroup: " + (a.findViewById<android.view.View>(R.id.rb_product).parent === rg))
        val f = RadioGroup::class.java.getDeclaredField("mOnCheckedChangeListener"); f.isAccessible = true
        val orig = f.get(rg) as RadioGroup.OnCheckedChangeListener
        rg.setOnCheckedChangeListener { g, id ->  orig.onCheckedChanged(g, id) }
        a.findViewById<android.view.View>(R.id.rb_product).performClick()
        println("PROBE pending: " + a.fragmentManager.fragments.map { it.javaClass.simpleName })
        val ok = waitFor { all(a.window.decorView, RecyclerView::class.java).any { it.isShown && it.childCount > 0 } }
        val vp = a.findViewById<ViewPager>(R.id.viewpager)
        println("PROBE vp adapter=" + vp?.adapter?.count + " children=" + vp?.childCount + " size=" + vp?.width + "x" + vp?.height + " shown=" + vp?.isShown)
        println("PROBE product filled=$ok texts=" + visibleTexts(a.window.decorView).take(20))
    }
}
