/*
 * Drives the phone and SMS-code login screens and checks the session they leave behind. A good
 * code moves on to the home screen with a token, a cookie and the user record all set. A number
 * that is too short is refused with a toast before any request is made. A wrong code produces no
 * next screen at all.
 */
package cn.evbetec.app

import android.view.View
import android.widget.CheckBox
import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.ui.activity.auth.AuthPhoneActivity
import org.robolectric.shadows.ShadowToast
import cn.evbetec.app.ui.activity.xhome.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J05 phone + SMS login and J07 session bootstrap: the issued code logs in, the session syncs and the native home opens. */
@RunWith(RobolectricTestRunner::class)
class LoginTest : AppTest() {

    @Test
    fun phoneCodeLogsInAndOpensHome() {
        val next = loginByPhone("13800000001")
        assertEquals(HomeActivity::class.java.name, next?.component?.className)
        assertTrue(AppUserManager.hasToken())
        assertTrue(!AppUserManager.cookie.isNullOrEmpty())
        // The user record carries the entered number, which shows that the user data was loaded
        // after login and not just the token.
        assertEquals("13800000001", AppUserManager.user?.mobile)
    }

    @Test
    fun shortPhoneIsRefusedBeforeAnyRequest() {
        val login = launch(AuthPhoneActivity::class.java).get()
        // The agreement box is ticked so that only the phone number's length is left to decide the
        // outcome of the countdown tap.
        login.findViewById<CheckBox>(R.id.cb_agreement).isChecked = true
        login.findViewById<View>(R.id.cv_phone_reset_countdown).performClick()
        assertEquals(login.getString(R.string.common_phone_input_error), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun wrongCodeStaysOnLogin() {
        // Passing an explicit code that was never issued makes loginByPhone return null, meaning
        // no screen followed the attempt.
        assertNull(loginByPhone("13800000002", "000000"))
    }
}
