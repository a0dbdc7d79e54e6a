package cn.evbetec.app

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.ui.activity.auth.LoginRegisterPhoneActivity
import cn.evbetec.app.ui.activity.xhome.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J08 legacy phone login (started by intent: nothing in the app opens it). */
@RunWith(RobolectricTestRunner::class)
class LegacyTest : AppTest() {

    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    /** Logs in through the legacy screen and returns the intent of the screen it opens next. */
    private fun legacyLogin(mobile: String): Intent {
        val login = launch(LoginRegisterPhoneActivity::class.java, Intent(app, LoginRegisterPhoneActivity::class.java).putExtra("Mobile", mobile)).get()
        login.findViewById<CheckBox>(R.id.cb_agreement).isChecked = true
        login.findViewById<View>(R.id.cv_phone_reset_countdown).performClick()
        waitFor { server.smsCode(mobile) != null }
        login.findViewById<EditText>(R.id.et_phone_reset_code).setText(server.smsCode(mobile))
        login.findViewById<View>(R.id.btn_phone_commit).performClick()
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun legacyPhoneLoginOpensHome() {
        assertEquals(HomeActivity::class.java.name, legacyLogin("13900000001").component?.className)
        assertTrue(!AppUserManager.cookie.isNullOrEmpty())
    }
}
