/*
 * Runs the screen where a user enters a user number, a name or ID-card number, and a new password,
 * then sends a password update request. init reads isFirstLogin from the bundle. A value of 1
 * shows a four-page guide overlay. A value of 0 makes the submit button send action 3, and any
 * other value makes it send action 1. When the number field loses focus, a role query is sent. The
 * submit path validates the fields, choosing name or ID card by isRole, and hands the server
 * status to initLoginDialog. That dialog may finish the screen, dial a number, clear the fields or
 * restart this screen with isFirstLogin 0.
 */
package com.gartenix.Jiuji.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.support.v4.content.ContextCompat
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.gartenix.Jiuji.R
import com.gartenix.Jiuji.annotation.ContentView
import com.gartenix.Jiuji.base.App
import com.gartenix.Jiuji.base.BaseKtActivity
import com.gartenix.Jiuji.utils.StatusBarUtil
import com.gartenix.Jiuji.utils.ToastUtil
import com.gartenix.entities.model.UpdateUser
import com.gartenix.entities.request.UserPasswordUpdateRequestQuery
import com.gartenix.entities.request.UserRoleQueryRequestQuery
import com.gartenix.openapi.json.enums.AIIAction
import com.gartenix.openapi.model.ResponseQuery
import com.gartenix.openapi.net.AIIResponse
import com.gartenix.openapi.utils.LogUtil
import com.gartenix.widgets.LoginStatusDialog
import com.gartenix.widgets.guide.ItemLongClickMaskHelper
import com.gartenix.widgets.guide.core.Controller
import com.gartenix.widgets.guide.core.NewbieGuide
import com.gartenix.widgets.guide.listener.OnGuideChangedListener
import com.gartenix.widgets.guide.model.GuidePage

import java.util.regex.Pattern

@ContentView(R.layout.activity_firstlogin1)
class FirstLoginActivity1 : BaseKtActivity() {
    /**
     * True means the next tap on the eye icon reveals the password; it is flipped after every tap,
     * so the icon toggles between the two states.
     */
    var isShowPwd = true
    var isFirstLogin: Int = 0
    lateinit var loginstatusDialog: LoginStatusDialog
    private var mMaskHelper: ItemLongClickMaskHelper? = null
    /**
     * 1 makes the second field a name and any other value makes it an ID-card number; it starts at
     * 2, so the ID-card rules apply unless something changes it.
     */
    var isRole = 2
    /**
     * Tag for the guide overlay's log lines.
     */
    var TAG = "jdoe"
    override fun init(savedInstanceState: Bundle?) {
        StatusBarUtil.addStatusBarView(findViewById<LinearLayout>(R.id.ll_bar), R.color.transparent)
        // A missing key gives 0, so a screen opened without this extra gets no guide and submits
        // with action 3.
        isFirstLogin = bundle.getInt("isFirstLogin", 0)
        if (isFirstLogin == 1) {
            initGuidePage()
        }
        findViewById<ImageView>(R.id.imgFirstShowPwd).setOnClickListener {
            // While revealed, the icon shows eye_off; once hidden again, it shows eye_on.
            if (isShowPwd) {
                //如果选中，显示密码
                findViewById<EditText>(R.id.edtUserPwd).inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                findViewById<ImageView>(R.id.imgFirstShowPwd).setImageResource(R.drawable.login_btn_eye_off)
            } else {
                //否则隐藏密码
                findViewById<EditText>(R.id.edtUserPwd).inputType = (InputType.TYPE_TEXT_VARIATION_PASSWORD or (InputType.TYPE_CLASS_TEXT))
                findViewById<ImageView>(R.id.imgFirstShowPwd).setImageResource(R.drawable.login_btn_eye_on)
            }
            isShowPwd = !isShowPwd
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // Querying on focus loss lets the role be fetched before the user reaches the submit
        // button.
        findViewById<EditText>(R.id.edtUserNumber).onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                requestUserRoleQuery()
            }
        }
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The same watcher is attached to all three fields, so an edit to any of them
                // re-checks them all; the button stays disabled until none is empty.
                findViewById<Button>(R.id.btnFirstPwdSure).isEnabled =
                        !TextUtils.isEmpty(findViewById<EditText>(R.id.edtUserNumber).text.toString()) &&
                                !TextUtils.isEmpty(findViewById<EditText>(R.id.edtUserIdCard).text.toString()) &&
                                !TextUtils.isEmpty(findViewById<EditText>(R.id.edtUserPwd).text.toString())
            }

            override fun afterTextChanged(s: Editable) {}
        }
        findViewById<EditText>(R.id.edtUserPwd).addTextChangedListener(watcher)
        findViewById<EditText>(R.id.edtUserIdCard).addTextChangedListener(watcher)
        findViewById<EditText>(R.id.edtUserNumber).addTextChangedListener(watcher)
        // Only the action code differs between the two branches; the validation and the request
        // are the same.
        if (isFirstLogin == 0) {
            findViewById<Button>(R.id.btnFirstPwdSure).setOnClickListener { reuqestUserPasswordUpdate(3) }
        } else {
            findViewById<Button>(R.id.btnFirstPwdSure).setOnClickListener { reuqestUserPasswordUpdate(1) }
        }
    }

    private fun initGuidePage() {
        // Both animations are shared by all four guide pages, and fillAfter keeps the final alpha
        // once they end.
        val enterAnimation = AlphaAnimation(0f, 1f)
        enterAnimation.duration = 300
        enterAnimation.fillAfter = true

        val exitAnimation = AlphaAnimation(1f, 0f)
        exitAnimation.duration = 300
        exitAnimation.fillAfter = true
        // Pages are indexed from 0 in the order they are added. alwaysShow(true) and
        // setEverywhereCancelable(false) leave the overlay up until a page button acts on it.
        // Pages 3 and 4 attach their buttons through separate listener classes.
        NewbieGuide.with(this)
                .setLabel("page")
                .setOnGuideChangedListener(object : OnGuideChangedListener {
                    override fun onShowed(controller: Controller) {
                        Log.e(TAG, "NewbieGuide onShowed: ")
                    }

                    override fun onRemoved(controller: Controller) {
                        Log.e(TAG, "NewbieGuide  onRemoved: ")
                    }
                })
                .setOnPageChangedListener { page -> }
                .alwaysShow(true)
                .addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.item_layout_guide1)
                        .setOnLayoutInflatedListener { view, controller ->
                            var iv_next_step = view.findViewById<ImageView>(R.id.ivDelete)
                            // On every page that wires it here, ivDelete closes the whole guide
                            // instead of moving to another page.
                            iv_next_step.setOnClickListener {
                                controller.remove()
                            }
                            // The same variable is reused for the second button; the first
                            // listener is already attached, so overwriting the reference does not
                            // remove it.
                            iv_next_step = view.findViewById<ImageView>(R.id.ivNextStep1)
                            iv_next_step.setOnClickListener {
                                // Index 1 is the second guide page.
                                controller.showPage(1)
                            }
                        }
                        .setEverywhereCancelable(false)
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation)
                ).addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.item_layout_guide2)
                        .setOnLayoutInflatedListener { view, controller ->
                            var iv_next_step = view.findViewById<ImageView>(R.id.ivDelete)
                            iv_next_step.setOnClickListener {
                                controller.remove()
                            }
                            iv_next_step = view.findViewById<ImageView>(R.id.ivNextStep2Staff)
                            iv_next_step.setOnClickListener {
                                // Index 2 is the third page, whose buttons are set up by
                                // FirstLoginActivity1InitGuidePage3Closure.
                                controller.showPage(2)
                            }
                        }
                        .setEverywhereCancelable(false)
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation)
                ).addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.item_layout_guide3)
                        .setOnLayoutInflatedListener(FirstLoginActivity1InitGuidePage3Closure())
                        .setEverywhereCancelable(false)
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation)
                ).addGuidePage(GuidePage.newInstance()
                        .setLayoutRes(R.layout.item_layout_guide4, R.id.ivComplete)
                        .setOnLayoutInflatedListener(FirstLoginActivity1InitGuidePage4Closure())
                        .setEverywhereCancelable(false)
                        .setEnterAnimation(enterAnimation)
                        .setExitAnimation(exitAnimation)
                ).show()
    }

    /**
     * 初始化长按遮罩辅助类，并设置其根布局
     */
    private fun initItemLongClickMaskHelper() {
        mMaskHelper = ItemLongClickMaskHelper(this, 0)
        if (mMaskHelper != null) {
            val layout = findViewById<View>(R.id.fltContainer) as FrameLayout
            mMaskHelper!!.setRootFrameLayout(layout)
        }
    }

    /*
    1.用户查询
     */
    private fun requestUserRoleQuery() {
        // The number sent is prefixed, so typing 12345 gives CN12345. Emptiness is checked on the
        // raw field, so an empty entry never goes out as a bare prefix.
        val number = "CN" + findViewById<EditText>(R.id.edtUserNumber).text.toString()
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.edtUserNumber).text)) {
            ToastUtil.show(this, "请输入用户编号")
            return
        }
        val requestQuery = UserRoleQueryRequestQuery()
        requestQuery.baseName = "Cis"
        requestQuery.uid = number
        // The callback gets this activity in both context slots, plus the base class's
        // progressDialog.
        App.app.ecRequest.send(requestQuery, FirstLoginActivity1RequestUserRoleQueryClosure(this, this, progressDialog))
    }

    /**
     * 2.初次登录修改密码请求
     */
    private fun reuqestUserPasswordUpdate(action: Int) {

        // Values are read before validation. The checks run in a fixed order (number, then name or
        // ID card, then password presence, then password format), so the user sees only the first
        // failing message.
        val number = "CN" + findViewById<EditText>(R.id.edtUserNumber).text.toString()
        val idCard = findViewById<EditText>(R.id.edtUserIdCard).text.toString()
        val pwd = findViewById<EditText>(R.id.edtUserPwd).text.toString()
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.edtUserNumber).text)) {
            ToastUtil.show(this, "请输入用户编号")
            return
        }
        // With isRole 1 an empty second field prompts for a name, and with 2 it prompts for an
        // ID-card number. Any other isRole value skips this check.
        if (TextUtils.isEmpty(idCard) && isRole == 1) {
            ToastUtil.show(this, "请输入姓名")
            return
        }
        if (TextUtils.isEmpty(idCard) && isRole == 2) {
            ToastUtil.show(this, "请输入身份证号码")
            return
        }
        if (TextUtils.isEmpty(pwd)) {
            ToastUtil.show(this, "请输入密码")
            return
        }
        // Accepts 8 to 16 characters made only of ASCII letters and digits, and rejects all-digit
        // or all-letter strings. For example, abcd1234 passes, while 12345678, abcdefgh and
        // abc_1234 fail.
        val pattern = "^(?![0-9]+\$)(?![a-zA-Z]+\$)[0-9A-Za-z]{8,16}\$"
        val p = Pattern.compile(pattern)
        val m = p.matcher(pwd)
        if (!m.matches()) {
            ToastUtil.show(this, "密码不符合规范,请检查是否含有特殊符号且是否由8-16位的数字字母混合而成")
            return
        }
        val requestQuery = UserPasswordUpdateRequestQuery()
        requestQuery.baseName = "Cis"
        val user = UpdateUser()
        user.id = number
        // Only isRole 1 fills the name; every other value puts the field into idCard.
        if (isRole == 1)
            user.name = idCard
        else
            user.idCard = idCard
        user.password = pwd
        requestQuery.user = user
        // The Int from the button (1 or 3) is mapped to the library's action type.
        requestQuery.action = AIIAction.valueOf(action)
        App.app.ecRequest.send(requestQuery, object : AIIResponse<ResponseQuery>(this, progressDialog) {
            override fun onSuccess(response: ResponseQuery, index: Int) {
                super.onSuccess(response, index)
                LogUtil.print("请求成功  ")
                // Success and service errors both end in the same dialog: success passes the
                // response's status, and an error passes the error status.
                initLoginDialog(response.status)
            }

            override fun onServiceError(content: String?, status: Int, index: Int) {
                super.onServiceError(content, status, index)

                initLoginDialog(status)
            }
        })
    }

    private fun initLoginDialog(status: Int) {
        // The password is read again from the field, so the dialog shows whatever the field holds
        // when the response arrives.
        val pwd = findViewById<EditText>(R.id.edtUserPwd).text.toString()
        loginstatusDialog = LoginStatusDialog(this)
        loginstatusDialog.setStatusValue(status, 2, pwd)
        loginstatusDialog.show()
        loginstatusDialog.setOnConfrimClickListener(View.OnClickListener {
            // On confirm, status 0 or 1000 closes the screen and status 1117 or 1115 dials the
            // service number. The dialog is dismissed in every case, including statuses with no
            // branch.
            if (status == 0) {
                finish()
            } else if (status == 1000) {
                finish()
            }
            if (status == 1117) {
                call("02000000000")
            } else if (status == 1115) {
                call("02000000000")
            }
            loginstatusDialog.dismiss()
        })
        loginstatusDialog.setOnCancelClickListener(View.OnClickListener {
            // On cancel, status 1117 or 1115 clears all three fields. Clearing them also disables
            // the submit button through the text watcher.
            if (status == 1117 || status == 1115) {
                findViewById<EditText>(R.id.edtUserPwd).setText("")
                findViewById<EditText>(R.id.edtUserIdCard).setText("")
                findViewById<EditText>(R.id.edtUserNumber).setText("")
                findViewById<EditText>(R.id.edtUserNumber).isFocusable=true
            }
            // Status 1118 restarts this screen with isFirstLogin 0, so the new instance shows no
            // guide and submits with action 3. The current instance then finishes.
            if (status == 1118) {
                val bundle = Bundle()
                bundle.putInt("isFirstLogin", 0)
                switchToActivity(FirstLoginActivity1::class.java, bundle)
                finish()
            }
            loginstatusDialog.dismiss()
        })
    }

    //此处用到了权限这一块：有拨号权限时直接拨打，否则打开拨号界面
    @SuppressLint("MissingPermission")
    private fun call(phone: String) {
        // ACTION_CALL places the call directly, which needs CALL_PHONE. Without that permission,
        // ACTION_DIAL only opens the dialer with the number filled in.
        val granted = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
        val intent = Intent(if (granted) Intent.ACTION_CALL else Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
        startActivity(intent)

    }
}
