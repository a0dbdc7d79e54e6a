package cn.evbetec.app

import android.app.Activity
import androidx.test.core.app.ApplicationProvider
import cn.evbetec.app.core.App
import cn.evbetec.app.ui.activity.auth.AuthPhoneActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * J01 start-up and J03 launch routing, as the host starts the app: the manifest's launcher, then the screen
 * it routes to (with no stored user, the login screen), whose texts are printed (README's start command).
 */
@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {

    @Test
    fun launcherReachesLoginWithoutStoredUser() {
        val app = ApplicationProvider.getApplicationContext<App>()
        assertTrue(App.INSTANCE === app)
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(Class.forName(launcher.component!!.className).asSubclass(Activity::class.java), launcher).setup().get()
        println("screen ${splash.localClassName}: " + texts(splash.window.decorView).filter { it.isNotBlank() })
        val shadowApp = shadowOf(app)
        waitFor { shadowApp.peekNextStartedActivity() != null }
        val next = shadowApp.nextStartedActivity
        assertEquals(AuthPhoneActivity::class.java.name, next.component?.className)
        val login = Robolectric.buildActivity(AuthPhoneActivity::class.java, next).setup().get()
        println("screen ${login.localClassName}: " + texts(login.window.decorView).filter { it.isNotBlank() })
    }
}
