/*
 * On failure, runs the supplied error callback, starts the phone-auth screen, then passes that
 * screen's class to ActivityManager.finishAllActivities.
 */
package cn.evbetec.app.core

import cn.evbetec.app.ui.activity.auth.AuthPhoneActivity
import com.hjq.widget.util.ActivityManager

// 发生错误时
class FetchAllDataSequentiallyError(
    private val onError: () -> Unit,
    private val activity: BasicActivity
) {
    suspend operator fun invoke() {
        onError()
        activity.startActivity(AuthPhoneActivity::class.java)
        ActivityManager.getInstance().finishAllActivities(AuthPhoneActivity::class.java)
    }
}
