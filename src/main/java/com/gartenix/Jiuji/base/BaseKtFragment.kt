/*
 * Base fragment whose onCreateView inflates the layout named by @ContentView and whose
 * onViewCreated hands the view to init. Like the activity base, it has a lazily created loading
 * dialog, navigation through bundleOf and a toast helper. It also carries a loaded flag and an
 * empty loadData hook for subclasses.
 */
package com.gartenix.Jiuji.base

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.gartenix.Jiuji.annotation.ContentView
import com.gartenix.Jiuji.utils.ToastUtil

/**
 * Fragment 基类：@ContentView 布局，视图就绪后调用 init(view)
 */
abstract class BaseKtFragment : Fragment() {

    private var hasLoadData = false

    private val progressDialogLazy = lazy {
        // The dialog is bound to whichever host activity is current when progressDialog is first
        // used.
        ProgressDialog(activity).apply { setMessage("加载中..."); setCanceledOnTouchOutside(false) }
    }
    val progressDialog: ProgressDialog by progressDialogLazy

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without @ContentView no view is returned, and Android then skips onViewCreated, so init
        // is not called.
        val contentView = javaClass.getAnnotation(ContentView::class.java) ?: return null
        return inflater.inflate(contentView.value, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(view)
    }

    abstract fun init(view: View)

    /** 懒加载数据，子类按需覆盖 */
    open fun loadData() {}

    fun isHasLoadData(): Boolean = hasLoadData

    fun setHasLoadData(hasLoadData: Boolean) {
        this.hasLoadData = hasLoadData
    }

    fun progressDialogShow() {
        val activity = activity
        // Nothing is shown while detached or while the host is finishing; unlike the activity
        // base, this runs on the calling thread.
        if (activity != null && !activity.isFinishing && !progressDialog.isShowing) progressDialog.show()
    }

    fun progressDialogDismiss() {
        if (progressDialogLazy.isInitialized() && progressDialog.isShowing) progressDialog.dismiss()
    }

    fun switchToActivity(cls: Class<out Activity>, bundle: Bundle) {
        startActivity(Intent(activity, cls).putExtras(bundle))
    }

    fun switchToActivity(cls: Class<out Activity>, vararg params: Pair<String, Any?>) {
        switchToActivity(cls, bundleOf(*params))
    }

    inline fun <reified T : Activity> switchToActivity(vararg params: Pair<String, Any?>) {
        switchToActivity(T::class.java, *params)
    }

    fun toast(fragment: Fragment, msg: String) {
        ToastUtil.show(fragment.activity, msg)
    }

    override fun onDestroyView() {
        // Dismissed while the view still exists, before super tears it down.
        progressDialogDismiss()
        super.onDestroyView()
    }
}
