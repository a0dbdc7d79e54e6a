/*
 * Base screen for login-style activities. It hides the soft keyboard when a touch lands outside
 * the focused text field and slides a body layout up and back as the keyboard opens and closes. It
 * also drives the submit button through its error, reset and success states after a login attempt.
 * On success it records privacy consent, sets up SDKs, the token, cookies and the HTTP client, and
 * opens the user database, then fetches all data and goes home. Subclasses supply bodyLayout and
 * commitView. initData ties the agreement checkbox to the shared consent flag, and two methods
 * build clickable agreement links.
 */
package cn.evbetec.app.ui.activity.auth

import android.animation.ObjectAnimator
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.CompoundButton
import android.widget.EditText
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import cn.evbetec.app.R
import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.biz.WebHandler
import cn.evbetec.app.biz.fd
import cn.evbetec.app.core.App
import cn.evbetec.app.core.AppConfig
import cn.evbetec.app.core.BasicActivity
import cn.evbetec.app.http.NetConfig
import cn.evbetec.app.other.PrivacyPolicyDialog
import cn.evbetec.app.ui.widget.AgreementView
import com.hjq.base.BaseDialog
import com.hjq.widget.view.SubmitButton
import java.net.URL
import policy.PolicyDialog

abstract class AuthBasicActivity: BasicActivity(), PrivacyPolicyDialog.PrivacyPolicyListener {
    /**
     * Looked up lazily on first access; null when the layout has no av_agreement view.
     */
    val agreementView: AgreementView? by lazy { findViewById<AgreementView>(R.id.av_agreement) }
    /**
     * Found inside agreementView, so this and tvLoginInfo are null whenever agreementView is null.
     */
    val agreementCheckBox by lazy { agreementView?.findViewById<AppCompatCheckBox>(R.id.cb_agreement) }
    val tvLoginInfo by lazy { agreementView?.findViewById<AppCompatTextView>(R.id.tv_login_info) }
    // 动画时长
    private val animTime = 300

    companion object {
        /**
         * Writes the global flag on every toggle, so unchecking withdraws agreement; the button
         * argument is unused.
         */
        fun onPrivacyCheckChanged(button: CompoundButton, checked: Boolean) {
            AppUserManager.isPrivacyPolicyAgreed = checked
        }
    }

    /**
     * The layout moved by the keyboard animations; when null, both animations do nothing.
     */
    abstract val bodyLayout: ViewGroup?

    abstract val commitView: SubmitButton?

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Only ACTION_DOWN is checked, so moves and releases never hide the keyboard.
        if (event != null && event.action == MotionEvent.ACTION_DOWN) {
            // The currently focused view
            val clickedView = currentFocus
            // Determine whether the touch fell outside the focused edittext
            if (isShouldHideKeyboard(clickedView, event)) {
                // Hide the virtual keyboard
                hideKeyboard(currentFocus)
                // Clear focus from the current view
                clickedView?.clearFocus()
            }
        }
        // The event is always passed on, so the touch still reaches its target after focus is
        // cleared.
        return super.dispatchTouchEvent(event)
    }

    /**
     * Whether the focused view is an edittext and the touch lies outside its bounds
     */
    private fun isShouldHideKeyboard(v: View?, event: MotionEvent): Boolean {
        // A focused view that is not an EditText, or no focus at all, never triggers hiding.
        if (v is EditText) {
            val location = intArrayOf(0, 0)
            v.getLocationInWindow(location)
            val left = location[0]
            val top = location[1]
            val bottom = top + v.height
            val right = left + v.width
            // Click the position of the edittext control to retain focus; otherwise, focus out the current edittext
            return !(event.x > left && event.x < right && event.y > top && event.y < bottom)
        }
        return false
    }

    /**
     * The error shows after 1 s and the button resets after 3 s, so the error stays visible for
     * about 2 s.
     */
    fun handleLoginFail() {
        // 显示登录失败的结果
        postDelayed({
            commitView?.showError(500)
        }, 1000)
        // 重置按钮状态
        postDelayed({
            commitView?.reset()
        }, 3000)
    }

    fun handleLoginSuccess(success: Boolean, msg: String?, appToken: String?, userId: Int?) {
        // On failure, the message (if any) is toasted and the button shows an error and resets
        // after 3 s; consent and token are left untouched.
        if (!success) {
            if (msg != null) {
                toast(msg)
            }
            commitView?.showError()
            postDelayed({
                commitView?.reset()
            }, 3000)
            return
        }

        // 标识用户已经同意同意了隐私协议
        AppUserManager.isPrivacyPolicyAgreed = true
        App.initPrivateSdk(application)
        NetConfig.updateAppToken(appToken, userId)
        // 打开用户数据库
        openUserDatabase(userId)
        fd("登录成功 -> appToken = $appToken, userId = $userId")
        toast("登录成功")
        fd("cookies: ${NetConfig.getCookies()}")
        NetConfig.setCookies(URL(AppConfig.hostUrl))
        NetConfig.initEasyHttp(App.INSTANCE)

        // 查询所有的用户数据
        fetchAllData({
            runOnUiThread {
                commitView?.showSucceed()
            }
            // 跳转到首页
            postDelayed({ jumpToHome() }, 100)
        }, {
            runOnUiThread {
                commitView?.showError()
            }
            toast("网络异常，请稍后再试")
        })
    }

    /**
     * R.string.login_info must contain both bracketed titles. Each span is 6 characters long,
     * which is the length of 《用户协议》 and 《隐私政策》 including the brackets.
     */
    fun highlightLoginInfo() {
        val loginInfo = getString(R.string.login_info)
        val span = SpannableString(loginInfo)
        val userAgreementStart = loginInfo.indexOf("《用户协议》")
        val privacyPolicyStart = loginInfo.indexOf("《隐私政策》")
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Both links open AppConfig.appPrivacyUrl and differ only in the page title passed
                // along.
                WebHandler.goWebPage(this@AuthBasicActivity, AppConfig.appPrivacyUrl, "用户协议")
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // The link is drawn in the accent colour and without the default underline.
                ds.color = ContextCompat.getColor(this@AuthBasicActivity, R.color.widget_common_accent_color)
                ds.isUnderlineText = false
            }
        }, userAgreementStart, userAgreementStart + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebHandler.goWebPage(this@AuthBasicActivity, AppConfig.appPrivacyUrl, "隐私政策")
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(this@AuthBasicActivity, R.color.widget_common_accent_color)
                ds.isUnderlineText = false
            }
        }, privacyPolicyStart, privacyPolicyStart+6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvLoginInfo?.text = span
        // Without LinkMovementMethod, taps on the text would not reach the ClickableSpan onClick
        // handlers.
        tvLoginInfo?.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun initData() {
        agreementCheckBox?.setOnCheckedChangeListener { button: CompoundButton, checked: Boolean ->
            onPrivacyCheckChanged(button, checked)
        }
        // After a 500 ms delay, a PrivacyPolicyDialog is created with this activity set as its
        // listener.
        postDelayed({
            // 注册隐私政策回调
            val privacyPolicyDialog = PrivacyPolicyDialog.create(this)
            privacyPolicyDialog.listener = this
        }, 500)
    }

    override fun onDestroy() {
        super.onDestroy()
        //  如果软件盘此时显示，则隐藏
        hideKeyboard(currentFocus)
    }

    override fun onSoftKeyboardClosed() {
        bodyLayout?.let {layout->
            val moveToDefaultPositionAnim =
                ObjectAnimator.ofFloat(layout, "translationY", layout.translationY, 0f)
            moveToDefaultPositionAnim.duration = animTime.toLong()
            moveToDefaultPositionAnim.interpolator = AccelerateDecelerateInterpolator()
            moveToDefaultPositionAnim.start()
        }
    }

    override fun onSoftKeyboardOpened(keyboardHeight: Int) {
        bodyLayout?.let {layout ->
            val targetY = 0f - (commitView?.height?.toFloat() ?: 0f)
            val moveToTopPositionAnim =
                ObjectAnimator.ofFloat(layout, "translationY", 0f, targetY)
            moveToTopPositionAnim.setDuration(animTime.toLong())
            moveToTopPositionAnim.setInterpolator(AccelerateDecelerateInterpolator())
            moveToTopPositionAnim.start()
        }
    }

    fun showPrivacyPolicyDialog(onConfirm: () -> Unit, onCancel: () -> Unit) {
        val text = "请你务必审慎阅读、充分理解用户协议和隐私政策各条款，包括但不限于用户注意事项、用户行为规范以及为了向你提供服务而收集、使用、存储你个人信息的情况等。你可阅读《用户服务协议》和《隐私权政策》了解详细信息。我们将按照您同意的条款使用您的个人信息，以便为您提供服务。"
        val span = SpannableString(text)
        // 《用户服务协议》 is 8 characters and 《隐私权政策》 is 7, which matches the span lengths below; both
        // appear in the literal, so indexOf finds them.
        val start1 = text.indexOf("《用户服务协议》")
        val start2 = text.indexOf("《隐私权政策》")
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebHandler.goWebPage(this@AuthBasicActivity, AppConfig.appPrivacyUrl, "用户服务协议")
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(this@AuthBasicActivity, R.color.widget_common_accent_color)
                ds.isUnderlineText = false
            }
        }, start1, start1 + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebHandler.goWebPage(this@AuthBasicActivity, AppConfig.appPrivacyUrl, "隐私政策")
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = ContextCompat.getColor(this@AuthBasicActivity, R.color.widget_common_accent_color)
                ds.isUnderlineText = false
            }
        }, start2, start2+7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        PolicyDialog.Builder(this).apply {
            title("服务协议和隐私权政策")
            message(span)
            tip("如您同意此政策，请点击“同意”并开始使用我们的产品和服务，我们尽全力保护您的个人信息安全。")
            listener = object : PolicyDialog.Listener {
                override fun onConfirm(dialog: BaseDialog?) {
                    fd("onConfirm -> 同意隐私政策")
                    // Sets both acknowledged and agreed, then initializes the Getui SDK. Checking
                    // the box also fires the checkbox listener, which sets the agreed flag again.
                    // The caller's onConfirm runs last.
                    AppUserManager.isPrivacyPolicyAcknowledged = true
                    AppUserManager.isPrivacyPolicyAgreed = true
                    App.initGetuiSdk()
                    dialog?.dismiss()
                    agreementCheckBox?.isChecked = true
                    onConfirm()
                }

                // Cancelling leaves every consent flag unchanged and only dismisses the dialog
                // before calling back.
                override fun onCancel(dialog: BaseDialog?) {
                    dialog?.dismiss()
                    onCancel()
                }
            }
            show()
        }
    }
}
