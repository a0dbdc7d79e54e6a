package cn.evbetec.app

import android.app.Activity
import android.os.Looper
import java.time.Duration
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import cn.evbetec.app.ui.activity.auth.AuthPhoneActivity
import cn.evbetec.app.ui.activity.auth.LoginRegisterPhoneActivity
import org.junit.After
import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.core.App
import cn.evbetec.app.core.ChannelVersionAppConfig
import cn.evbetec.app.signalr.SignalrManager
import org.greenrobot.eventbus.EventBus
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import server.StandInServer

/** Shared by the job tests: the stand-in backend on this machine, and helpers to drive the app's main looper. */
abstract class AppTest {

    companion object {
        /** One server for the whole run: the app keeps clients built for the first host it was given. */
        val server: StandInServer by lazy {
            StandInServer.start(0).also { System.setProperty("evbetec.host", it.url()) }
        }

        @JvmStatic
        @BeforeClass
        fun startServer() {
            server.url()
        }
    }

    /** Each test starts the app anew in the same class loader: drop what the last one left in static state. */
    @After
    fun resetStatics() {
        AppUserManager.removeAll()
        App.isEvbetec = false
        App.versionConfig = ChannelVersionAppConfig()
        SignalrManager.networkOffline()
        server.setConfig("native")
        server.setReview(false)
        server.setShield(false)
        (com.hjq.widget.util.ActivityManager::class.java.getDeclaredField("activities").apply { isAccessible = true }
            .get(com.hjq.widget.util.ActivityManager.getInstance()) as MutableList<*>).clear()
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /** Runs the main looper until [done] holds (network replies arrive on other threads). */
    fun waitFor(seconds: Int = 10, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (done()) return
            Thread.sleep(50)
        }
        throw AssertionError("condition not met in $seconds s")
    }

    /** Logs in through the phone + SMS code screen (J05) and returns the intent of the screen it opens next. */
    fun loginByPhone(mobile: String, code: String? = null): android.content.Intent? {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val login = launch(AuthPhoneActivity::class.java).get()
        login.findViewById<CheckBox>(R.id.cb_agreement).isChecked = true
        login.findViewById<EditText>(R.id.et_phone_reset_phone).setText(mobile)
        login.findViewById<View>(R.id.cv_phone_reset_countdown).performClick()
        waitFor { server.smsCode(mobile) != null }
        login.findViewById<EditText>(R.id.et_phone_reset_code).setText(code ?: server.smsCode(mobile))
        login.findViewById<View>(R.id.btn_phone_commit).performClick()
        val shadowApp = shadowOf(app)
        return try {
            waitFor { shadowApp.peekNextStartedActivity()?.component?.className?.endsWith("AuthPhoneActivity") == false }
            shadowApp.nextStartedActivity
        } catch (e: AssertionError) {
            null
        }
    }

    /** Logs in through the legacy screen and returns the intent of the screen it opens next. */
    fun legacyLogin(mobile: String): android.content.Intent {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        val login = launch(LoginRegisterPhoneActivity::class.java, android.content.Intent(app, LoginRegisterPhoneActivity::class.java).putExtra("Mobile", mobile)).get()
        login.findViewById<CheckBox>(R.id.cb_agreement).isChecked = true
        login.findViewById<View>(R.id.cv_phone_reset_countdown).performClick()
        waitFor { server.smsCode(mobile) != null }
        login.findViewById<EditText>(R.id.et_phone_reset_code).setText(server.smsCode(mobile))
        login.findViewById<View>(R.id.btn_phone_commit).performClick()
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        return shadowOf(app).nextStartedActivity
    }

    fun <T : Activity> launch(cls: Class<T>, intent: android.content.Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(cls, intent).setup()

    /** Every text shown in a view tree, for checks on what a screen shows. */
    fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
