/*
 * Shows an account-deletion screen whose button stays disabled through a 10-second countdown and
 * then asks for confirmation in a dialog. On confirm, a review-login account skips the server and
 * goes straight to shutdown. Any other account posts PlayerUser_Delete and shuts down only on
 * success. Shutdown waits one second, calls the view model's logout to clear user data, finishes
 * all activities and ends the process with exit(0).
 */
package cn.evbetec.app.ui.activity.user

import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper

import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import cn.evbetec.app.R
import cn.evbetec.app.biz.fd
import cn.evbetec.app.core.AppActivity
import cn.evbetec.app.core.AppConfigVersion
import cn.evbetec.app.http.api.PlayerUser_Delete
import cn.evbetec.app.http.model.HttpData

import com.hjq.base.BaseDialog
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import com.hjq.widget.dialog.MessageDialog
import com.hjq.widget.util.ActivityManager

class RemoveAccountActivity : AppActivity() {

    /**
     * The factory builds RemoveViewModel directly because it takes no constructor arguments;
     * viewModels keeps the instance for this activity's scope.
     */
    private val viewModel: RemoveViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return RemoveViewModel() as T
            }
        }
    }
    /**
     * Nullable lazy lookup, and every use is a safe call, so a layout without this id makes each
     * button update a no-op.
     */
    private val btnDeleteAccount: AppCompatButton? by lazy {

        findViewById(R.id.btn_delete_account)
    }
    private var countDownTimer: CountDownTimer? = null  // 声明计时器

    override fun getLayoutId(): Int {

        return R.layout.remove_account_activity

    }

    override fun initView() {
        // Starts disabled; only the countdown's onFinish enables it.
        btnDeleteAccount?.isEnabled = false // 禁用按钮直到倒计时结束
        btnDeleteAccount?.setOnClickListener { view ->
            MessageDialog.Builder(this)
                .setTitle("注销账号")
                .setMessage("注销账号后将不可恢复,确定注销?")
                // 确定按钮文本
                .setConfirm(getString(R.string.widget_common_confirm))
                // 取消按钮文本
                .setCancel(getString(R.string.widget_common_cancel))
                .setListener(object : MessageDialog.OnListener {
                    override fun onConfirm(dialog: BaseDialog?) {
                        //登录审核账号
                        if (AppConfigVersion.INSTANCE.isReviewLogin) {
                            toast("已注销账号")
                            fd("审核账号不能注销:直接退出app")
                            // Order matters: logout clears stored user state before activities are
                            // finished, and exit(0) then ends the process, so nothing after this
                            // block runs.
                            Handler(Looper.getMainLooper()).postDelayed({
                                viewModel.logout()
                                ActivityManager.getInstance().finishAllActivities()
                                Runtime.getRuntime().exit(0)
                            }, 1000) // 延迟1秒执行
                            // Returning here keeps review accounts from ever reaching the delete
                            // request below.
                            return
                        }

                        //请求接口注销账号
                        EasyHttp.post(this@RemoveAccountActivity)
                            .api(PlayerUser_Delete())
                            .request(object :
                                HttpCallbackProxy<HttpData<Number>>(this@RemoveAccountActivity) {
                                // Same delayed shutdown as the review path, reached only after the
                                // server accepts the deletion.
                                override fun onHttpSuccess(data: HttpData<Number>) {
                                    toast("已注销账号")
                                    Handler(Looper.getMainLooper()).postDelayed({
                                        viewModel.logout()
                                        ActivityManager.getInstance().finishAllActivities()
                                        Runtime.getRuntime().exit(0)
                                    }, 1000) // 延迟1秒执行
                                }

                                override fun onHttpFail(throwable: Throwable) {
                                    // The super call keeps the proxy's default failure handling;
                                    // the user stays logged in and can tap again.
                                    super.onHttpFail(throwable)
                                    toast("注销失败，请稍后再试")
                                }
                            })
                    }

                    override fun onCancel(dialog: BaseDialog?) {
                    }
                })
                .show()
        }
        //倒计时
        countDownTimer = object : CountDownTimer(10000, 1000) {  // 10秒倒计时，间隔1秒
            override fun onTick(millisUntilFinished: Long) {
                // 更新按钮文本显示剩余时间
                btnDeleteAccount?.setText("倒计时" + millisUntilFinished / 1000)
            }

            override fun onFinish() {
                // 倒计时结束，启用按钮
                btnDeleteAccount?.setEnabled(true)
                btnDeleteAccount?.setText("注销账号")
            }
        }.start()

    }

    override fun initData() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops later ticks or onFinish from touching the button after the activity is
        // destroyed.
        countDownTimer?.cancel()  // 取消计时器
        countDownTimer = null
    }

}
