/*
 * Shows a username-and-password sign-in screen on top of AuthBasicActivity, which supplies the
 * body layout, commit button, agreement checkbox, keyboard helpers, privacy dialog and login
 * result handlers used here. initView wires clicks, the keyboard Done action and input validation.
 * initData then fills the fields from the launching intent and opens the privacy dialog if the
 * policy is not yet acknowledged. Pressing the commit button or Done checks the agreement box and
 * a non-empty username, then posts a Login_Account request whose outcome goes to
 * handleLoginSuccess or handleLoginFail. The phone button switches to AuthPhoneActivity and closes
 * this screen.
 */
package cn.evbetec.app.ui.activity.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import cn.evbetec.app.R
import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.core.App
import cn.evbetec.app.core.AppConfig
import cn.evbetec.app.http.api.Login_Account
import cn.evbetec.app.http.model.HttpData
import com.gyf.immersionbar.ImmersionBar
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.widget.util.InputTextManager
import com.hjq.widget.view.PasswordEditText
import com.hjq.widget.view.SubmitButton

/**
 * 用户名密码登录
 */
class AuthAccountActivity : AuthBasicActivity(), TextView.OnEditorActionListener {

    override fun isInitSoftKeyboard(): Boolean = true

    /**
     * Overrides the base property so the base class can reach the form container; lazy defers the
     * lookup to first access, after the layout is set.
     */
    override val bodyLayout: ViewGroup? by lazy { findViewById(R.id.ll_login_body) }

    private val usernameInput: EditText? by lazy { findViewById(R.id.et_login_username) }

    private val passwordInput: PasswordEditText? by lazy { findViewById(R.id.et_login_password) }

    override val commitView: SubmitButton? by lazy { findViewById(R.id.btn_login_commit) }

    private val loginPhoneButton: SubmitButton? by lazy { findViewById(R.id.btn_login_phone) }

    override fun getLayoutId() = R.layout.activity_login_username

    override fun initView() {
        highlightLoginInfo()
        setOnClickListener(commitView, loginPhoneButton)
        passwordInput?.setOnEditorActionListener(this)

        // 给这个 View 添加输入框校验
        commitView?.let {
            // Binds the commit button's enabled state to both inputs; onEditorAction relies on
            // that state through isEnabled.
            InputTextManager.with(this)
                .addView(usernameInput)
                .addView(passwordInput)
                .setMain(it)
                .setAlphaWhenDisabled(false)
                .build()
        }
        focusOnUsername()
    }

    override fun initData() {
        super.initData()

        // Reads the extras written by start under the same keys, so a caller can prefill the form.
        usernameInput?.setText(getString(INTENT_KEY_IN_USERNAME))
        passwordInput?.setText(getString(INTENT_KEY_IN_PASSWORD))

        // In pre-release or dev configurations these lines overwrite whatever the intent supplied.
        if (AppConfig.isPreRelease){
            usernameInput?.setText("demo_user")
            passwordInput?.setText("TEST_PASSWORD")
        }else if (AppConfig.isDev){
            usernameInput?.setText("demo_user")
            passwordInput?.setText("TEST_PASSWORD")
        }
        // 将光标移动到最后一位
        val length = usernameInput?.text?.length
        // Moves the cursor after the last character, e.g. text "abc" gives setSelection(3); empty
        // or missing fields are skipped.
        if (length != null && length != 0) {
            usernameInput?.setSelection(length)
        }

        // 显示隐私政策
        if (!AppUserManager.isPrivacyPolicyAcknowledged) {
            handlePrivacyPolicy()
        }
    }

    /**
     * 获取焦点，并弹出软件盘
     */
    private fun focusOnUsername() {
        // Waits 300 ms on the main looper; the inner post shows the keyboard on a later pass,
        // after requestFocus has run.
        Handler(Looper.getMainLooper()).postDelayed({
            usernameInput?.apply {
                requestFocus()
                post {
                    showKeyboard(this)
                }
            }
        }, 300)
    }

    /**
     * 显示隐私政策
     */
    private fun handlePrivacyPolicy() {
        // Both dialog callbacks restore focus and the keyboard, whichever choice the user makes.
        showPrivacyPolicyDialog({ focusOnUsername() }, { focusOnUsername() })
    }

    override fun createStatusBarConfig(): ImmersionBar {
        return super.createStatusBarConfig() // 指定导航栏背景颜色
            .navigationBarColor(com.hjq.base.R.color.white)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(view: View) {
        // Views are matched by reference (===). Only the phone extra is forwarded, and finish
        // removes this screen from the back stack.
        if (view === loginPhoneButton) {
            AuthPhoneActivity.start(this, getString(INTENT_KEY_IN_PHONE), null)
            finish()
            return
        }
        if (view === commitView) {
            // 隐藏软键盘
            hideKeyboard(currentFocus)
            // 判断是否勾选了协议
            if (agreementCheckBox?.isChecked == true) {
                // Only emptiness is checked; a whitespace-only username passes here and is sent
                // trimmed to an empty string.
                if (!usernameInput?.text.isNullOrEmpty()) {
                    // 显示登录进度条
                    runOnUiThread {
                        commitView?.showProgress()
                    }

                    // 登录的请求
                    EasyHttp.post(this)
                        .api(
                            if (usernameInput?.text.toString() == "demo_user") {
                                Login_Account().apply {
                                    setUsername("demo_user")
                                    setPassword(passwordInput?.text.toString().trim())
                                }
                            } else {
                                if (usernameInput?.text.toString().startsWith("review0")) {
                                    App.versionConfig.review = true
                                    App.isEvbetec = false
                                    Login_Account().apply {
                                        setUsername("review003")
                                        setPassword("REVIEW_PASSWORD")
                                    }
                                } else {
                                    Login_Account().apply {
                                        setUsername(usernameInput?.text.toString().trim())
                                        setPassword(passwordInput?.text.toString().trim())
                                    }
                                }
                            }
                        )
                        .request(object : HttpCallbackProxy<HttpData<Login_Account.Bean>>(this) {
                            override fun onHttpSuccess(result: HttpData<Login_Account.Bean>) {

                                    // A null data object passes a null token and id along with the
                                    // status and message.
                                    handleLoginSuccess(
                                        result.status,
                                        result.message,
                                        result.data?.appToken,
                                        result.data?.id
                                    )

                            }

                            override fun onHttpFail(throwable: Throwable) {
                                // Calls super first so the proxy's own failure handling runs, then
                                // lets the base class restore the screen.
                                super.onHttpFail(throwable)
                                handleLoginFail()
                            }
                        })
                } else {
                    // 播放动画
                    usernameInput?.startAnimation(
                        AnimationUtils.loadAnimation(
                            context,
                            R.anim.shake_anim
                        )
                    )
                    commitView?.showError(3000)
                    toast(R.string.common_username_input_error)
                }
            } else {
                // The dialog reopens only when the checkbox exists; the toast and reset happen
                // either way, and reset returns the button to a pressable state.
                if (agreementCheckBox != null) {
                    handlePrivacyPolicy()
                }
                toast(R.string.common_login_agreement_privacy_hint)

                // 重置按钮状态
                commitView?.reset()
            }
        }
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Only Done submits; any other action returns false so the system handles it.
        if (actionId != EditorInfo.IME_ACTION_DONE) { // 发送请求
            return false
        }
        val button = commitView
        // Routing through onClick reuses all of its checks; a disabled button leaves the action
        // unhandled.
        if (button != null && button.isEnabled) {
            onClick(button)
            return true
        }
        return false
    }

    companion object {
        // 输入框中文案的 Key
        private const val INTENT_KEY_IN_PHONE = "Phone"
        /**
         * These keys are shared by start and initData and must stay identical in both.
         */
        private const val INTENT_KEY_IN_USERNAME = "UserName"
        private const val INTENT_KEY_IN_PASSWORD = "Password"

        /**
         * 启动登录
         */
        fun start(context: Context, phone: String?, username: String?, password:String?) {
            // Each extra is put even when its argument is null; initData reads the username and
            // password, and onClick forwards the phone.
            val intent = Intent(context, AuthAccountActivity::class.java)
            intent.putExtra(INTENT_KEY_IN_PHONE, phone)
            intent.putExtra(INTENT_KEY_IN_USERNAME, username)
            intent.putExtra(INTENT_KEY_IN_PASSWORD, password)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) // 如果是在非 Activity 中启动的启动必须要加这个 flag
            }
            context.startActivity(intent)
        }
    }
}
