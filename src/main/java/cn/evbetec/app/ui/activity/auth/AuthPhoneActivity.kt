/*
 * Runs the SMS login screen. The user enters a phone number, asks for a code through the countdown
 * view, then sends the number and code to log in. Each click goes through onClick, which first
 * needs the agreement checkbox to be checked and otherwise opens the privacy dialog. The Done key
 * on the code field reuses the commit path. Requests go through EasyHttp, and their callbacks pass
 * results to handleLoginSuccess or handleLoginFail from the base class.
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
import cn.evbetec.app.biz.fd
import cn.evbetec.app.core.App
import cn.evbetec.app.core.AppConfig
import cn.evbetec.app.core.AppConfigVersion
import cn.evbetec.app.http.api.Login_Account
import cn.evbetec.app.http.api.Login_GetCode
import cn.evbetec.app.http.api.Login_RegisterApp
import cn.evbetec.app.http.model.HttpData
import cn.evbetec.app.other.PrivacyPolicyDialog
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.http.request.PostRequest
import com.hjq.toast.Toaster
import com.hjq.widget.util.InputTextManager
import com.hjq.widget.view.CountdownView
import com.hjq.widget.view.SubmitButton

/** 登录（手机号码） */
class AuthPhoneActivity : AuthBasicActivity(), PrivacyPolicyDialog.PrivacyPolicyListener,
                          TextView.OnEditorActionListener {

  companion object {
    private const val INTENT_KEY_IN_MOBILE: String = "Mobile"
    private const val INTENT_KEY_IN_PASSWORD: String = "Password"
    /**
     * Both extras may be null. FLAG_ACTIVITY_NEW_TASK is added only when the context is not an
     * Activity, because starting an activity from a non-Activity context needs a new task.
     */
    fun start(context: Context, mobile: String?, password: String?) {
      val intent: Intent = Intent(context,  AuthPhoneActivity::class.java)
      intent.putExtra(INTENT_KEY_IN_MOBILE,  mobile)
      intent.putExtra(INTENT_KEY_IN_PASSWORD,  password)
      if (context !is Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      }
      context.startActivity(intent)
    }
  }

  override fun isInitSoftKeyboard(): Boolean = true

  // 根布局
  override val bodyLayout: ViewGroup? by lazy { findViewById(R.id.ll_login_body) }
  // 手机号输入框
  private val phoneView: EditText? by lazy { findViewById(R.id.et_phone_reset_phone) }
  // 验证码输入框
  private val codeView: EditText? by lazy { findViewById(R.id.et_phone_reset_code) }
  // 获取验证码
  private val countdownView: CountdownView? by lazy { findViewById(R.id.cv_phone_reset_countdown) }
  // 登录按钮
  override val commitView: SubmitButton? by lazy { findViewById(R.id.btn_phone_commit) }
  // 用户名登录按钮
  private val loginUsernameView: SubmitButton? by lazy { findViewById(R.id.btn_login_username) }
  override fun getLayoutId(): Int = R.layout.activity_login_phone

  /**
   * Called once the server confirms a code was sent. showKeyboard is posted 100 ms after
   * requestFocus, so the field already holds focus when it runs.
   */
  private fun focusToCodeInput() {
    codeView?.requestFocus()
    codeView?.let { view -> view.postDelayed({ showKeyboard(view) }, 100) }
  }

  /**
   * Runs 300 ms later on the main looper. showKeyboard is posted again after requestFocus, so it
   * runs once focus has been taken.
   */
  private fun focusToPhone() {
    Handler(Looper.getMainLooper()).postDelayed({
      phoneView?.let {
        it.requestFocus()
        it.post { showKeyboard(it) }
      }
    }, 300)
  }

  /**
   * Confirm and cancel both return focus to the phone field. This method does not act on which
   * choice was made.
   */
  private fun handlePrivacyPolicy() {
    showPrivacyPolicyDialog(onConfirm = {
      focusToPhone()
    }, onCancel = {
      focusToPhone()
    })
  }

  override fun initData() {
    super.initData()
    // The dialog opens only while the acknowledgement flag is still unset.
    if (!AppUserManager.isPrivacyPolicyAcknowledged) {
      handlePrivacyPolicy()
    }
  }

  override fun initView() {
    highlightLoginInfo()
    setOnClickListener(countdownView, commitView, loginUsernameView)
    codeView?.setOnEditorActionListener(this)
    // The commit button's enabled state follows the phone and code fields. onEditorAction checks
    // that state before submitting.
    commitView?.let { commitView ->
      InputTextManager.with(this)
        .addView(phoneView)
        .addView(codeView)
        .setMain(commitView)
        .setAlphaWhenDisabled(false)
        .build()
    }
    focusToPhone()
  }

  override fun onClick(view: View) {
    when (view) {
      loginUsernameView -> {  // 切换到用户名登录
        // Passes the trimmed phone number to account login, then finishes this screen.
        AuthAccountActivity.start(this,  phoneView?.text.toString().trim(), null, null)
        finish()
      }
      countdownView -> {
        if (agreementCheckBox?.isChecked == true) {
          // Only a length of exactly 11 characters passes. Any other length shakes the field,
          // shows a toast, puts the button into its error state for 3000 ms and sends no request.
          if (phoneView?.text.toString().length != 11) {
            phoneView?.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake_anim))
            toast(R.string.common_phone_input_error)
            commitView?.showError(3000)
            return
          }
          // 获取验证码
          EasyHttp.post(this)
            .api(Login_GetCode().setMobile(phoneView?.text.toString().trim()))
            .request(object : HttpCallbackProxy<HttpData<String>>( this) {
              override fun onHttpFail(throwable: Throwable) {
                super.onHttpFail(throwable)
                toast(throwable.message)
                // Stopping the countdown on failure lets the user ask for a code again.
                countdownView?.stop()
              }

              override fun onHttpSuccess(result: HttpData<String>) {
                fd(result.toString())
                // result.status decides the outcome. The countdown starts only when the server
                // reports success.
                if (result.status) {
                  toast(R.string.common_code_send_hint)
                  countdownView?.start()
                  focusToCodeInput()
                } else {
                  toast(result.message)
                  countdownView?.stop()
                }
              }
            })

        } else {
          // The dialog opens only when the checkbox exists. The hint toast and the button reset
          // happen in either case.
          if (agreementCheckBox != null) {
            handlePrivacyPolicy()
          }
          toast(R.string.common_login_agreement_privacy_hint)
          commitView?.reset()
        }
      }
      commitView -> {
        hideKeyboard(currentFocus)
        if (agreementCheckBox?.isChecked == true) {
          if (phoneView?.text.toString().length != 11) {
            phoneView?.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake_anim))
            toast(R.string.common_phone_input_error)
            commitView?.showError(3000)
            return
          }
          // The required code length comes from the sms_logincode_length integer resource.
          if (codeView?.text.toString().length != resources.getInteger(R.integer.sms_logincode_length)) {
            Toaster.show(R.string.common_code_error_hint)
            commitView?.showError(3000)
            return
          }
          // 进度条显示
          runOnUiThread { commitView?.showProgress() }
          val request:PostRequest = EasyHttp.post(this)
          // When both flags are true, this branch sets App.versionConfig.review to true and
          // App.isEvbetec to false. It then logs in through Login_Account with fixed credentials
          // and returns, so the SMS request below is never sent. The typed code is ignored here,
          // but it still had to pass the length check above.
          if (AppConfigVersion.INSTANCE.isReview && AppConfig.isProduct) {
            App.versionConfig.review = true
            App.isEvbetec= false
            request.api(
              Login_Account()
                .setUsername("review_account")
                .setPassword("YOUR_PASSWORD")
            )
            request.request(object : HttpCallbackProxy<HttpData<Login_Account.Bean>>( this) {

              override fun onHttpFail(throwable: Throwable) {
                super.onHttpFail(throwable)
                handleLoginFail()
              }

              override fun onHttpSuccess(result: HttpData<Login_Account.Bean>) {
                handleLoginSuccess(result.status, result.message, result.data?.appToken, result.data?.id)
              }
            })
            return
          }
          // The typed SMS code is sent in the password field of Login_RegisterApp.
          request.api(  Login_RegisterApp().setMobile(phoneView?.text.toString().trim()).setPassword(codeView?.text.toString().trim()))
          request.request(object : HttpCallbackProxy<HttpData<Login_RegisterApp.Bean>>( this) {

            override fun onHttpFail(throwable: Throwable) {
              super.onHttpFail(throwable)
              handleLoginFail()
            }

            override fun onHttpSuccess(result: HttpData<Login_RegisterApp.Bean>) {
              // Both login paths pass status, message, token and id to the same handler. When data
              // is null, the token and id passed are null.
              handleLoginSuccess(result.status, result.message, result.data?.appToken, result.data?.id)
            }
          })
        } else {
          if (agreementCheckBox != null) {
            handlePrivacyPolicy()
          }
          toast(R.string.common_login_agreement_privacy_hint)
          commitView?.reset()
        }
      }
    }
  }

  /**
   * Only IME_ACTION_DONE triggers a submit, and only while the commit button is enabled. Returning
   * false otherwise leaves the event to default handling.
   */
  override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
    if (actionId == EditorInfo.IME_ACTION_DONE) {
      if (commitView?.isEnabled == true) {
        onClick(commitView!!)
        return true
      }
      return false
    }
    return false
  }

}
