/*
 * Changes the account's mobile number after code verification. start opens the screen with the
 * current number filled in. The countdown view asks for a code for the entered number through
 * Login_GetCode, and the commit view sends number and code to PlayerUser_ChangeMobile. On success
 * it posts a mobile update event with the new number and closes.
 */
package cn.evbetec.app.ui.activity.auth

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import cn.evbetec.app.R
import cn.evbetec.app.core.AppActivity
import cn.evbetec.app.event.UserUpdateInfoEvent
import cn.evbetec.app.event.UserUpdateType
import cn.evbetec.app.http.api.Login_GetCode
import cn.evbetec.app.http.api.PlayerUser_ChangeMobile
import cn.evbetec.app.http.model.HttpData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.widget.view.CountdownView
import org.greenrobot.eventbus.EventBus

/** 更换手机号 */
class PhoneResetActivity : AppActivity() {

    companion object {
        private const val INTENT_KEY_IN_MOBILE: String = "Mobile"

        /**
         * A null mobile leaves the phone field empty.
         */
        fun start(context: Context, mobile: String?) {
            context.startActivity(Intent(context, PhoneResetActivity::class.java).putExtra(INTENT_KEY_IN_MOBILE, mobile))
        }
    }

    /**
     * Looked up on first use, which comes after the layout from getLayoutId is in place.
     */
    private val phoneView: EditText? by lazy { findViewById(R.id.et_phone_reset_phone) }
    private val codeView: EditText? by lazy { findViewById(R.id.et_phone_reset_code) }
    private val countdownView: CountdownView? by lazy { findViewById(R.id.cv_phone_reset_countdown) }
    private val commitView: View? by lazy { findViewById(R.id.btn_phone_reset_commit) }

    override fun getLayoutId(): Int = R.layout.phone_reset_activity

    override fun initView() {
        setOnClickListener(countdownView, commitView)
    }

    override fun initData() {
        phoneView?.setText(intent.getStringExtra(INTENT_KEY_IN_MOBILE))
    }

    override fun onClick(view: View) {
        // With no phone view the text is null and toString gives "null", which fails the length
        // check below.
        val phone = phoneView?.text.toString().trim()
        // Only the length is checked, exactly 11 characters after trimming, and it gates both the
        // code request and the commit.
        if (phone.length != 11) {
            toast(R.string.common_phone_input_error)
            return
        }
        // The countdown starts only after the server confirms that the code was sent.
        if (view == countdownView) {
            EasyHttp.post(this).api(Login_GetCode().setMobile(phone))
                .request(object : HttpCallbackProxy<HttpData<String>>(this) {
                    override fun onHttpSuccess(result: HttpData<String>) {
                        if (result.status) {
                            toast(R.string.common_code_send_hint)
                            countdownView?.start()
                        } else {
                            // A false Status shows the server's message and leaves the countdown
                            // idle, so the user can tap again.
                            toast(result.message)
                        }
                    }
                })
        } else if (view == commitView) {
            hideKeyboard(currentFocus)
            // The code is trimmed but not checked here; an empty code goes to the server as it is.
            EasyHttp.post(this).api(PlayerUser_ChangeMobile().setMobile(phone).setCode(codeView?.text.toString().trim()))
                .request(object : HttpCallbackProxy<HttpData<String>>(this) {
                    override fun onHttpSuccess(result: HttpData<String>) {
                        // On failure the server's message is shown and the screen stays open for
                        // another try.
                        if (!result.status) {
                            toast(result.message)
                            return
                        }
                        toast(R.string.phone_reset_commit_succeed)
                        // Subscribers receive the submitted number as the new mobile.
                        EventBus.getDefault().post(UserUpdateInfoEvent(UserUpdateType.MOBILE, phone))
                        finish()
                    }
                })
        }
    }
}
