/*
 * Checks that a phone login through the legacy login path ends on the home screen and leaves a
 * session cookie behind.
 */
package cn.evbetec.app

import androidx.test.core.app.ApplicationProvider
import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.ui.activity.xhome.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J08 legacy phone login (started by intent: nothing in the app opens it). */
@RunWith(RobolectricTestRunner::class)
class LegacyTest : AppTest() {

    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Test
    fun legacyPhoneLoginOpensHome() {
        // legacyLogin hands back the intent the flow starts next; its component class names the
        // screen the user reaches, so a null intent fails the comparison.
        assertEquals(HomeActivity::class.java.name, legacyLogin("13900000001").component?.className)
        assertTrue(!AppUserManager.cookie.isNullOrEmpty())
    }
}
