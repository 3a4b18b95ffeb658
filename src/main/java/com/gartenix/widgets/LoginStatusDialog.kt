/*
 * A login-status dialog. It loads a fixed layout, sits at three quarters of the width and uses its
 * own animation style, all set through AbsCommonDialog overrides. Callers pass a flow code
 * (fromId) and a status code to setStatusValue, which picks the message, the button labels and
 * which views to hide. Callers then attach click listeners to the main button, the secondary text
 * and the close icon. Every lookup goes through findViewById, so these calls only work once the
 * layout from layoutId is in place.
 */
package com.gartenix.widgets

import android.content.Context
import android.view.View
import android.widget.TextView

import com.gartenix.Jiuji.R

/**
 * 登录时提示框
 */
class LoginStatusDialog(context: Context?) : AbsCommonDialog(context) {
    /**
     * The shown code never reads this listener; as a lateinit property, reading it before it is
     * assigned throws UninitializedPropertyAccessException.
     */
    lateinit var onclicklistener: View.OnClickListener
    /**
     * Holds the status code from the latest setStatusValue call; it stays 0 until that method
     * runs.
     */
    var status = 0
    /**
     * Sets the dialog width as a fraction of something the base class measures; 0.75f means three
     * quarters.
     */
    override fun widthScale(): Float {
        return 0.75f
    }

    override fun layoutId(): Int {
        return R.layout.dialog_loginstatu
    }

    override fun animStyle(): Int {
        return R.style.dialogAnimationStyle
    }


    /**
     * Sets the close icon to dismiss the dialog by default; setOnCancelLeftTopListener replaces
     * this listener later.
     */
    override fun findView(view: View) {
        findViewById<View>(R.id.imgLoginStatusClose).setOnClickListener { dismiss() }

    }

    /**
     * fromId chooses the calling flow and status chooses the message within it. Status codes a
     * flow does not handle leave every view as it was. Views set to GONE stay hidden on later
     * calls to the same instance, because only status 1101 in flow 1 sets the forget text back to
     * VISIBLE, and no branch restores vLine. For fromId 2 and 3, password is either joined into
     * the text or shown as the whole message.
     */
    fun setStatusValue (status: Int, fromId: Int, password: String) {
        this.status = status
        // The first three codes form an else-if chain and 1116 is a separate check; the values
        // differ, so at most one branch runs.
        if (fromId == 1) {

            // Status 1103 here only hides the secondary action and its divider, and keeps the
            // layout's button and content text.
            if (status == 1103) {
                findViewById<View>(R.id.tvLoginStatusForget).visibility = View.GONE
                findViewById<View>(R.id.vLine).visibility = View.GONE
            } else if (status == 1101) {//密码有误---1101
                // This is the only branch that makes the secondary text visible again, so a dialog
                // reused after a hidden case shows its forget option once more.
                findViewById<View>(R.id.tvLoginStatusForget).visibility = View.VISIBLE
                (findViewById<View>(R.id.tvLoginStatusBotton) as TextView).text="忘记密码"
                (findViewById<View>(R.id.tvLoginStatusContent) as TextView).text ="亲爱的家人，您好！密码有误，请重 新输入，如忘记登录密码，请点击下 方的【忘记密码】。"
            } else if (status == 1106) {//数据更新中---1106
                findViewById<View>(R.id.tvLoginStatusForget).visibility = View.GONE
                findViewById<View>(R.id.vLine).visibility = View.GONE
                (findViewById<View>(R.id.tvLoginStatusBotton) as TextView).text="确认"
                (findViewById<View>(R.id.tvLoginStatusContent) as TextView).text ="亲爱的家人，您好！数据更新中，请 稍后再试，谢谢！"
            } else if(status == 1000){
                findViewById<View>(R.id.tvLoginStatusForget).visibility = View.GONE
                findViewById<View>(R.id.vLine).visibility = View.GONE
                (findViewById<View>(R.id.tvLoginStatusBotton) as TextView).text="确认"
                (findViewById<View>(R.id.tvLoginStatusContent) as TextView).text ="您好！十分抱歉，此用户编号无效， 谢谢！"
            }
            if (status == 1116){//用户编号无效--1116
                findViewById<View>(R.id.tvLoginStatusForget).visibility=View.GONE
                findViewById<View>(R.id.vLine).visibility=View.GONE
                (findViewById<View>(R.id.tvLoginStatusBotton) as TextView).text ="确认"
                (findViewById<View>(R.id.tvLoginStatusContent) as TextView).text ="您好！十分抱歉，此用户编号无效， 谢谢！"
            }
        }
        // Flow 2 uses separate if checks on distinct values, so one status still matches at most
        // one block.
        if(fromId == 2){
            // The password is joined into the message; for example, "abc123" shows up between the
            // fixed text before and after it.
            if(status == 0){//登录密码设置成功
                findViewById<View>(R.id.tvLoginStatusForget).visibility = View.GONE
                findViewById<View>(R.id.vLine).visibility = View.GONE
                (findViewById<View>(R.id.tvLoginStatusBotton) as TextView).text = "登录"
                (findViewById<View>(R.id.tvLoginStatusContent) as TextView).text ="亲爱的家人，您好！登录密码已设置 成功，密码为"+password+"，欢迎点击 下方的【登录】进入。"
            }
            if(status == 1000){//未知错误
                findViewById<View>(R.id.tvLoginStatusForget).visibility = View.GONE
                findViewById<View>(R.id.vLine).visibility = View.GONE
                (findViewById<View>(R.id.tvLoginStatusBotton) as TextView).text="确认"
                (findViewById<View>(R.id.tvLoginStatusContent) as TextView).text ="出现了奇怪的错误"
            }
            // Here both actions stay as visible as they already are and the forget view gets a new
            // label, so tvLoginStatusForget must be a TextView or the cast throws
            // ClassCastException.
            if(status == 1118){//用户编号已有登录密码------1118
                (findViewById<View>(R.id.tvLoginStatusBotton) as TextView).text ="登录"
                (findViewById<View>(R.id.tvLoginStatusForget) as TextView).text ="忘记密码"
                (findViewById<View>(R.id.tvLoginStatusContent) as TextView).text ="亲爱的家人，您好！此用户编号已设 置过登录密码，请点击下方的【登录】 进入，如忘记登录密码，请点击 【忘记密码】"
            }
            if(status == 1106){//数据更新中----1106
                findViewById<View>(R.id.tvLoginStatusForget).visibility = View.GONE
                findViewById<View>(R.id.vLine).visibility = View.GONE
                (findViewById<View>(R.id.tvLoginStatusBotton) as TextView).text ="确认"
                (findViewById<View>(R.id.tvLoginStatusContent) as TextView).text ="亲爱的家人，您好！数据更新中，请 稍后再试，谢谢！"
            }
            // The main button and the secondary text get new labels (contact support and
            // re-enter). Their click behaviour still comes from the listeners the caller attaches.
            if(status == 1117){//用户编号有误-----1117
                (findViewById<View>(R.id.tvLoginStatusBotton) as TextView).text ="联系客服"
                (findViewById<View>(R.id.tvLoginStatusForget) as TextView).text ="重新输入"
                (findViewById<View>(R.id.tvLoginStatusContent) as TextView).text= "亲爱的家人，您好！用户编号有误， 请重新输入，如忘记用户编号，请致 电客服热线020-12345678咨询！"
            }
            if(status == 1116){//用户编号无效-----1116
                findViewById<View>(R.id.tvLoginStatusForget).visibility = View.GONE
                findViewById<View>(R.id.vLine).visibility = View.GONE
                (findViewById<View>(R.id.tvLoginStatusBotton) as TextView).text="确认"
                (findViewById<View>(R.id.tvLoginStatusContent) as TextView).text ="您好！十分抱歉，此用户编号无效， 谢谢！"
            }
            // Uses the same two-action setup as 1117, with a message about an ID number mismatch.
            if(status == 1115){//身份证号码有误或与会员系统登记的不一致-----1115
                (findViewById<View>(R.id.tvLoginStatusBotton) as TextView).text ="联系客服"
                (findViewById<View>(R.id.tvLoginStatusForget) as TextView).text ="重新输入"
                (findViewById<View>(R.id.tvLoginStatusContent) as TextView).text  ="亲爱的家人，您好！身份证号码有误 或与会员系统登记的不一致，请重新 输入；如有疑问，请致电客服热线 020-12345678咨询。"
            }
        }
        // Flow 3 is the only flow that sets tvLoginStatusTitle; other flows leave the title as the
        // layout or an earlier call left it.
        if (fromId == 3) {
            if(status == 0){//修改密码成功
                findViewById<View>(R.id.tvLoginStatusForget).visibility = View.GONE
                findViewById<View>(R.id.vLine).visibility = View.GONE
                (findViewById<View>(R.id.tvLoginStatusBotton) as TextView).text = "返回"
                (findViewById<View>(R.id.tvLoginStatusContent) as TextView).text = "密码修改成功"
            }
            /**
             * 活动
             */
            if(status == 10000){//首次点击提示
                // Activity notice for the first click. The title changes to the activity text and
                // there is a single confirm button.
                findViewById<View>(R.id.tvLoginStatusForget).visibility = View.GONE
                findViewById<View>(R.id.vLine).visibility = View.GONE
                (findViewById<View>(R.id.tvLoginStatusBotton) as TextView).text = "确定"
                (findViewById<View>(R.id.tvLoginStatusTitle) as TextView).text = "活动说明"
                (findViewById<View>(R.id.tvLoginStatusContent) as TextView).text = "仅首次点击会提示\n第一次使用扫码签收的提示"
            }
            // The password parameter carries any message text here and is shown as the whole
            // content; for example, setStatusValue(10001, 3, "Done") displays "Done" under the
            // title.
            if(status == 10001){//提示，内容为传入的password
                findViewById<View>(R.id.tvLoginStatusForget).visibility = View.GONE
                findViewById<View>(R.id.vLine).visibility = View.GONE
                (findViewById<View>(R.id.tvLoginStatusBotton) as TextView).text = "确定"
                (findViewById<View>(R.id.tvLoginStatusTitle) as TextView).text = "提示"
                (findViewById<View>(R.id.tvLoginStatusContent) as TextView).text = password
            }
            // Same as 10001, except the main button reads as a rescan prompt.
            if(status == 10002){//提示重新扫码，内容为传入的password
                findViewById<View>(R.id.tvLoginStatusForget).visibility = View.GONE
                findViewById<View>(R.id.vLine).visibility = View.GONE
                (findViewById<View>(R.id.tvLoginStatusBotton) as TextView).text = "重新扫码"
                (findViewById<View>(R.id.tvLoginStatusTitle) as TextView).text = "提示"
                (findViewById<View>(R.id.tvLoginStatusContent) as TextView).text = password

            }
            if(status == 1116){//用户编号无效-----1116
                findViewById<View>(R.id.tvLoginStatusForget).visibility = View.GONE
                findViewById<View>(R.id.vLine).visibility = View.GONE
                (findViewById<View>(R.id.tvLoginStatusBotton) as TextView).text="确认"
                (findViewById<View>(R.id.tvLoginStatusContent) as TextView).text  ="您好！十分抱歉，此用户编号无效， 谢谢！"
            }
        }
        // Flow 4 covers user-not-found, data-updating and invalid-user codes. Each one hides the
        // secondary action and shows a single confirm button.
        if(fromId == 4){
            if(status == 1103){//用户不存在------1103
                findViewById<View>(R.id.tvLoginStatusForget).visibility = View.GONE
                findViewById<View>(R.id.vLine).visibility = View.GONE
                (findViewById<View>(R.id.tvLoginStatusBotton) as TextView).text="确认"
                (findViewById<View>(R.id.tvLoginStatusContent) as TextView).text ="亲爱的家人，您好！用户编号不存在。"
            }
            if(status == 1106){//数据更新中------1106
                findViewById<View>(R.id.tvLoginStatusForget).visibility = View.GONE
                findViewById<View>(R.id.vLine).visibility = View.GONE
                (findViewById<View>(R.id.tvLoginStatusBotton) as TextView).text="确认"
                (findViewById<View>(R.id.tvLoginStatusContent) as TextView).text ="亲爱的家人，您好！数据更新中，请 稍后再试，谢谢！"
            }
            if(status == 1116){//用户编号无效-----1116
                findViewById<View>(R.id.tvLoginStatusForget).visibility = View.GONE
                findViewById<View>(R.id.vLine).visibility = View.GONE
                (findViewById<View>(R.id.tvLoginStatusBotton) as TextView).text="确认"
                (findViewById<View>(R.id.tvLoginStatusContent) as TextView).text  ="您好！十分抱歉，此用户编号无效， 谢谢！"
            }
        }
    }

    /**
     * 设置确定按钮监听
     *
     * @param onclicklistener
     */
    fun setOnConfrimClickListener(onclicklistener: View.OnClickListener) {
        // A View keeps only one click listener, so calling this again replaces the earlier confirm
        // handler.
        findViewById<View>(R.id.tvLoginStatusBotton).setOnClickListener(onclicklistener)
    }

    /**
     * 设置取消按钮监听
     *
     * @param onclicklistener
     */
    fun setOnCancelClickListener(onclicklistener: View.OnClickListener) {
        // Attaches to the secondary text view. That view is hidden in most branches, so this
        // listener only fires where it is still visible.
        findViewById<View>(R.id.tvLoginStatusForget).setOnClickListener(onclicklistener)
    }

    /**
     * 左上角的X监听
     *
     * @param onclicklistener
     */
    fun setOnCancelLeftTopListener(onclicklistener: View.OnClickListener) {
        // Replaces the dismiss-on-click listener set in findView, so the close icon dismisses the
        // dialog only if the given listener does so itself.
        findViewById<View>(R.id.imgLoginStatusClose).setOnClickListener(onclicklistener)
    }
}
