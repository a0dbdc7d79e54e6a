/*
 * Drives the phone-number sign-in screen: the user ticks the agreement box, asks for an SMS code,
 * types it in and submits. A countdown tap sends Login_GetCode through EasyHttp and starts or
 * stops the countdown by the reply's status. A commit tap, or the keyboard's done action, checks
 * both fields and sends Login_RegisterIndex. On success it stores the returned token and id in
 * NetConfig, rebuilds the HTTP setup, then waits for fetchAllData before opening one of two home
 * pages. The keyboard callbacks slide the form and shrink or restore the logo, sharing the same
 * timing fields.
 */
package cn.evbetec.app.ui.activity.auth

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.TextView.OnEditorActionListener

import androidx.appcompat.widget.AppCompatCheckBox

import app.config.AppBuildConfig
import cn.evbetec.app.R
import cn.evbetec.app.core.App
import cn.evbetec.app.core.BasicAppActivity
import cn.evbetec.app.biz.fd
import cn.evbetec.app.http.NetConfig
import cn.evbetec.app.http.api.Login_GetCode
import cn.evbetec.app.http.api.Login_RegisterIndex
import cn.evbetec.app.http.model.HttpData
import cn.evbetec.app.http.model.HttpData2
import zw.jsbridge.x5.X5WebViewActivity as BrowserActivity

import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.toast.Toaster
import com.hjq.widget.util.InputTextManager
import com.hjq.widget.view.CountdownView
import com.hjq.widget.view.SubmitButton

import java.net.URL

class LoginRegisterPhoneActivity : BasicAppActivity(), OnEditorActionListener {
    /**
     * Each view is looked up on first access and then cached; the types are nullable, so callers
     * go through safe calls or null checks.
     */
    private val logoView: ImageView? by lazy { findViewById<ImageView>(R.id.iv_login_logo) }
    private val bodyLayout: ViewGroup? by lazy { findViewById<ViewGroup>(R.id.ll_login_body) }
    private val phoneView: EditText? by lazy { findViewById<EditText>(R.id.et_phone_reset_phone) }
    private val codeView: EditText? by lazy { findViewById<EditText>(R.id.et_phone_reset_code) }
    private val countdownView: CountdownView? by lazy { findViewById<CountdownView>(R.id.cv_phone_reset_countdown) }
    private val commitView: SubmitButton? by lazy { findViewById<SubmitButton>(R.id.btn_phone_commit) }
    private val loginUsernameView: SubmitButton? by lazy { findViewById<SubmitButton>(R.id.btn_login_username) }
    private val agreementCheckBox: AppCompatCheckBox? by lazy { findViewById<AppCompatCheckBox>(R.id.cb_agreement) }
    /**
     * Returned by isInitSoftKeyboard(); since it is a val, that override always returns true.
     */
    private val isInitSoftKeyboard = true
    private var verifyCode: String? = null
    /**
     * Duration in milliseconds for every keyboard animation; logoScale is the size the logo
     * shrinks to, 0.5 being half its width and height.
     */
    private val animTime: Long = 300
    private val logoScale: Float = 0.5f

    companion object {
        private const val INTENT_KEY_IN_MOBILE: String = "Mobile"
        private const val INTENT_KEY_IN_PASSWORD: String = "Password"
        /**
         * Puts mobile and password into the intent as extras under the two keys, which initData
         * reads back.
         */
        fun start(context: Context, mobile: String?, password: String?) {
            val intent = Intent(context, LoginRegisterPhoneActivity::class.java)
            intent.putExtra(INTENT_KEY_IN_MOBILE, mobile)
            intent.putExtra(INTENT_KEY_IN_PASSWORD, password)
            // Starting an activity from a non-Activity context, such as the Application, needs
            // FLAG_ACTIVITY_NEW_TASK, or the platform refuses the call.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Turns the two bracketed titles inside the login_info string into blue links without
     * underline; the string resource must contain both titles, because each found index goes
     * straight into setSpan.
     */
    private fun highlightLoginInfo() {
        // 找到对应的TextView控件
        val tv_login_info = findViewById<TextView>(R.id.tv_login_info)!!
        // 获取原始文本
        val originalText: String = getString(R.string.login_info)
        // 创建一个可点击的文本对象
        val spannableString = SpannableString(originalText)
        // 查找《相关》话题在文本中的位置
        val userProtocolStartIndex = originalText.indexOf("《用户协议》", 0, false)
        // Each title is six characters long, two brackets plus four inner characters; a title
        // found at index 10 therefore gets the span from 10 to 16, with the end excluded.
        val privacyPolicyStartIndex = originalText.indexOf("《隐私政策》", 0, false)

        // 设置点击事件（高亮并点击跳转）
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                BrowserActivity.newInstance(
                    this@LoginRegisterPhoneActivity, AppBuildConfig.APP_PRIVACY_URL, "", ""
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                // Keeps the default link drawing and then overrides only the colour and the
                // underline.
                super.updateDrawState(ds)
                ds.color = Color.BLUE // 设置话题文本颜色
                ds.isUnderlineText = false // 设置不显示下划线
            }
        }, userProtocolStartIndex, userProtocolStartIndex + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                BrowserActivity.newInstance(
                    this@LoginRegisterPhoneActivity, AppBuildConfig.APP_PRIVACY_URL, "", ""
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.BLUE // 设置话题文本颜色
                ds.isUnderlineText = false // 设置不显示下划线
            }
        }, privacyPolicyStartIndex, privacyPolicyStartIndex + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // 设置TextView显示效果
        tv_login_info.text = spannableString
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpans.
        tv_login_info.movementMethod = LinkMovementMethod.getInstance() // 启用点击事件
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login_phone
    }

    override fun initData() {
        // Fills the phone and code fields from the values stored under the two intent keys, and
        // verifyCode keeps the password value.
        verifyCode = getString(INTENT_KEY_IN_PASSWORD)
        phoneView?.setText(getString(INTENT_KEY_IN_MOBILE))
        codeView?.setText(getString(INTENT_KEY_IN_PASSWORD))
    }

    override fun initView() {
        highlightLoginInfo() // 高亮登录提示语
        // The activity handles clicks on these three views itself, in onClick.
        setOnClickListener(countdownView, commitView, loginUsernameView)

        codeView?.setOnEditorActionListener(this)
        // InputTextManager watches the phone and code fields and sets commitView's enabled state
        // from them; onEditorAction checks that state.
        commitView?.let {
            InputTextManager.with(this)
                .addView(phoneView)
                .addView(codeView)
                .setMain(it)
                .build()
        }
        // Looks up the rounded icon by its resource name at run time; getIdentifier returns 0 when
        // no resource matches.
        val id = resources.getIdentifier(AppBuildConfig.APPICON_ROUNDED, null, packageName)
        logoView?.setImageResource(id)
    }

    override fun isInitSoftKeyboard(): Boolean {
        return isInitSoftKeyboard
    }

    override fun onClick(view: View) {

        // Moving to account sign-in finishes this screen, so pressing back does not return here.
        if (view === loginUsernameView) {
            startActivity(AuthAccountActivity::class.java)
            finish()
            return
        }

        if (view === countdownView) {

            // The agreement must be ticked before a code is requested; a missing checkbox counts
            // as unticked.
            if (agreementCheckBox == null || !agreementCheckBox?.isChecked!!) {
                // 需先同意用户协议与隐私政策
                toast(R.string.common_login_agreement_privacy_hint)
                commitView?.reset()
                return
            }

            // 获取验证码
            // 输入手机号
            if (phoneView?.text.toString().length != 11) {
                // Only the length is checked: exactly 11 characters passes, while a 10-digit entry
                // shakes the field and shows the button error for 3000 ms.
                phoneView?.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim))
                toast(R.string.common_phone_input_error)
                commitView?.showError(3000)
                return
            }

            // Asks the server for an SMS code for the typed number; the countdown runs only when
            // the reply's status is true.
            EasyHttp.post(this)
                .api(Login_GetCode().apply { setMobile(phoneView?.text.toString()) })
                .request(object : HttpCallbackProxy<HttpData<String>>(this) {
                    override fun onHttpSuccess(result: HttpData<String>) {
                        fd(result.toString())
                        if (result.getStatus()) {
                            toast(R.string.common_code_send_hint)
                            countdownView?.start()
                        } else {
                            toast(result.getMessage())
                            countdownView?.stop()
                        }

                    }

                    // A failed request shows the exception message and stops the countdown, the
                    // same as a false status.
                    override fun onHttpFail(throwable: Throwable) {
                        super.onHttpFail(throwable)
                        toast(throwable.message)
                        countdownView?.stop()
                    }
                })

            return
        }

        // Submitting checks the phone length, then the code length against the
        // sms_logincode_length integer resource, and only then makes a network call.
        if (view === commitView) {

            // 点击提交

            // 输入手机号
            if (phoneView?.text.toString().length != 11) {
                phoneView?.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.shake_anim))
                toast(R.string.common_phone_input_error)
                commitView?.showError(3000)

                return
            }

            // 输入验证码
            if (codeView?.text.toString().length != resources.getInteger(R.integer.sms_logincode_length)) {
                Toaster.show(R.string.common_code_error_hint)
                commitView?.showError(3000)
                return
            }
            hideKeyboard(getCurrentFocus())
            // Shows the progress state on the button while the login request runs.
            runOnUiThread { commitView?.showProgress() }

            // The typed SMS code is sent in the password field of Login_RegisterIndex.
            EasyHttp.post(this)
                .api(Login_RegisterIndex().apply {
                    setMobile(phoneView?.text.toString())
                    setPassword(codeView?.text.toString())
                })
                .request(object : HttpCallbackProxy<HttpData2<String, Login_RegisterIndex.Bean>>(this) {
                    override fun onHttpSuccess(result: HttpData2<String, Login_RegisterIndex.Bean>) {
                        // A false status means the login was refused: the error state shows at
                        // once, and after 3000 ms the button goes back to normal so the user can
                        // try again.
                        if (!result.getStatus()) {
                            toast(result.getMessage())
                            commitView?.showError()
                            postDelayed({ commitView?.reset() }, 3000)
                            return
                        }

                        // The SDK setup, token update, cookie setup and EasyHttp rebuild all run
                        // before fetchAllData is called, so its requests go out after the new
                        // login state is in place.
                        App.initPrivateSdk(application)

                        toast("登录成功")
                        fd("登录成功")
                        // getData2() may be null; in that case a null token and id are passed to
                        // updateAppToken.
                        NetConfig.updateAppToken(result.getData2()?.getAppToken(), result.getData2()?.getId())
                        fd("cookies: ${NetConfig.getCookies()}")
                        NetConfig.setCookies(URL(cn.evbetec.app.core.HostSetting.apply("https://media.example")))
                        NetConfig.initEasyHttp(App.INSTANCE)
                        // The button shows success only after fetchAllData completes. About 100 ms
                        // later, App.isEvbetec decides which page opens.
                        fetchAllData(completion = {
                            runOnUiThread { commitView?.showSucceed() }
                            postDelayed({
                                // If fetchAllData completes at time t, the button shows success at
                                // t, and this choice between the two home pages runs at t plus 100
                                // ms.
                                if (App.isEvbetec) {
                                    fd("跳转到自适应页面")
                                    jumpToEvbetec()
                                } else {
                                    fd("跳转到固定主页")
                                    jumpToHome()
                                }
                            }, 100)
                        }, error = { runOnUiThread { commitView?.showError() }; toast("网络异常，请稍后再试") })
                    }

                    // On failure the button stays in progress for 1000 ms, shows the error for 500
                    // ms, and is reset at 3000 ms.
                    override fun onHttpFail(throwable: Throwable) {
                        super.onHttpFail(throwable)
                        postDelayed({ commitView?.showError(500) }, 1000)
                        postDelayed({ commitView?.reset() }, 3000)
                    }
                })

            return
        }
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Pressing done on the code field works like a commit tap, but only while commitView is
        // enabled; otherwise it returns false and the keyboard handles the action itself.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // 模拟点击登录按钮
            if (commitView != null && commitView!!.isEnabled) {
                onClick(commitView!!)
                return true
            }
        }
        return false
    }

    /**
     * [SoftKeyboardHelper.Listener]
     */
    override fun onSoftKeyboardOpened(keyboardHeight: Int) {
        // Body and logo are both lifted by commitView's height, so a 144-pixel button moves them
        // up by 144 pixels; with no button the offset is 0 and nothing moves.
        if (bodyLayout != null) {
            val bodyTranslation = ObjectAnimator.ofFloat(
                bodyLayout,
                "translationY",
                0f, -(commitView?.height?.toFloat() ?: 0f)
            )
            bodyTranslation.setDuration(animTime)
            bodyTranslation.interpolator = AccelerateDecelerateInterpolator()
            bodyTranslation.start()
        }
        if (logoView != null) {
            // Putting the pivot at the bottom centre makes the logo shrink towards its lower edge
            // instead of its middle.
            logoView!!.pivotX = logoView!!.width / 2f
            logoView!!.pivotY = logoView!!.height.toFloat()
            val animatorSet = AnimatorSet()
            val logoScaleX = ObjectAnimator.ofFloat(
                logoView,
                "scaleX",
                1.0f, logoScale
            )
            val logoScaleY = ObjectAnimator.ofFloat(
                logoView,
                "scaleY",
                1.0f, logoScale
            )
            val logoTranslation = ObjectAnimator.ofFloat(
                logoView, "translationY",
                0f, -(commitView?.height?.toFloat() ?: 0f)
            )
            // The lift and both scale animations start together and share animTime.
            animatorSet.play(logoTranslation).with(logoScaleX).with(logoScaleY)
            animatorSet.setDuration(animTime)
            animatorSet.start()
        }
    }

    override fun onSoftKeyboardClosed() {
        if (bodyLayout != null) {
            // Animates from wherever the body is now back to 0, so an opening animation that has
            // not finished turns around from its current position.
            val bodyTranslation = ObjectAnimator.ofFloat(
                bodyLayout, "translationY",
                bodyLayout!!.translationY, 0f
            )
            bodyTranslation.setDuration(animTime)
            bodyTranslation.interpolator = AccelerateDecelerateInterpolator()
            bodyTranslation.start()
        }
        if (logoView != null) {
            logoView!!.pivotX = logoView!!.width / 2f
            logoView!!.pivotY = logoView!!.height.toFloat()
            // A logo that is already at zero translation counts as restored, so the scale-back
            // animation is skipped.
            if (logoView!!.translationY == 0f) {
                // 已经恢复原样
                return
            }
            val animatorSet = AnimatorSet()
            val logoScaleX = ObjectAnimator.ofFloat(logoView, "scaleX", logoScale, 1.0f)
            val logoScaleY = ObjectAnimator.ofFloat(logoView, "scaleY", logoScale, 1.0f)
            val logoTranslation = ObjectAnimator.ofFloat(
                logoView, "translationY",
                logoView!!.translationY, 0f
            )
            animatorSet.play(logoTranslation).with(logoScaleX).with(logoScaleY)
            animatorSet.setDuration(animTime)
            animatorSet.start()
        }
    }
}
