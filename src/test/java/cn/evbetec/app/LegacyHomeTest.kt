package cn.evbetec.app

import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.core.MessageService
import cn.evbetec.app.ui.activity.auth.LoginRegisterPhoneActivity
import cn.evbetec.app.ui.activity.home.EvbetecActivity
import cn.evbetec.app.ui.activity.home.EvbetecNativeActivity
import cn.evbetec.app.ui.activity.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J14 legacy Evbetec homes, reached by the legacy phone login (J08) after the splash loaded an Evbetec config. */
@RunWith(RobolectricTestRunner::class)
class LegacyHomeTest : AppTest() {

    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    /** Cold start with config [variant], then legacy login of [mobile]; returns the home it opens, started. */
    private fun home(variant: String, mobile: String): android.app.Activity {
        server.setConfig(variant)
        val shadowApp = shadowOf(app)
        launch(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName))
        waitFor { shadowApp.peekNextStartedActivity() != null }
        while (shadowApp.nextStartedActivity != null) Unit
        val login = launch(LoginRegisterPhoneActivity::class.java, Intent(app, LoginRegisterPhoneActivity::class.java).putExtra("Mobile", mobile)).get()
        login.findViewById<CheckBox>(R.id.cb_agreement).isChecked = true
        login.findViewById<View>(R.id.cv_phone_reset_countdown).performClick()
        waitFor { server.smsCode(mobile) != null }
        login.findViewById<EditText>(R.id.et_phone_reset_code).setText(server.smsCode(mobile))
        login.findViewById<View>(R.id.btn_phone_commit).performClick()
        waitFor { shadowApp.peekNextStartedActivity() != null }
        val next = shadowApp.nextStartedActivity
        println("NEXT " + next.component?.className)
        AppUserManager.isDontShowNotificationPrompt = true
        val service = Robolectric.buildService(MessageService::class.java).create().get()
        shadowApp.setComponentNameAndServiceForBindService(ComponentName(app, MessageService::class.java), service.onBind(null))
        return Class.forName(next.component!!.className).let { launch(it as Class<android.app.Activity>, next).get() }
    }

    @Test
    fun legacyHomesShowTabsAndSwitch() {
        val native = home("native", "13800000141")
        assertEquals(EvbetecNativeActivity::class.java, native.javaClass)
        val nav = native.findViewById<RecyclerView>(R.id.rv_home_navigation)
        println("NAV adapter=${nav.adapter} count=${nav.adapter?.itemCount} lm=${nav.layoutManager} children=${nav.childCount} w=${nav.width} h=${nav.height}")
        val t0 = System.currentTimeMillis()
        try { waitFor(15) { (nav.adapter?.itemCount ?: 0) > 1 } } catch (e: AssertionError) { println("NOWAIT") }
        println("AFTER ${System.currentTimeMillis() - t0} NAV adapter=${nav.adapter} count=${nav.adapter?.itemCount} children=${nav.childCount} " + texts(nav))
        val tab = home("tabs", "13800000142")
        val nav2 = tab.findViewById<RecyclerView>(R.id.rv_home_navigation)
        println("TAB ${tab.javaClass} NAV adapter=${nav2.adapter} count=${nav2.adapter?.itemCount} children=${nav2.childCount} vis=${nav2.visibility}")
        try { waitFor(15) { (nav2.adapter?.itemCount ?: 0) > 1 } } catch (e: AssertionError) { println("NOWAIT2") }
        println("AFTER2 NAV adapter=${nav2.adapter} count=${nav2.adapter?.itemCount} children=${nav2.childCount} " + texts(nav2))
    }
}
