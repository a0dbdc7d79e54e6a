package cn.evbetec.app

import androidx.test.core.app.ApplicationProvider
import cn.evbetec.app.core.App
import cn.evbetec.app.ui.activity.auth.AuthPhoneActivity
import cn.evbetec.app.ui.activity.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J01 start-up and J03 launch routing: from the launcher, with no stored user, the app reaches the login screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {

    @Test
    fun launcherReachesLoginWithoutStoredUser() {
        val app = ApplicationProvider.getApplicationContext<App>()
        assertTrue(App.INSTANCE === app)
        val splash = launch(SplashActivity::class.java).get()
        val shadowApp = shadowOf(app)
        waitFor { shadowApp.peekNextStartedActivity() != null }
        val next = shadowApp.nextStartedActivity
        println("screen: " + texts(splash.window.decorView).filter { it.isNotBlank() })
        assertEquals(AuthPhoneActivity::class.java.name, next.component?.className)
    }
}
