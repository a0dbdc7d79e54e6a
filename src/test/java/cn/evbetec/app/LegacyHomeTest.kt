/*
 * Checks the legacy Evbetec homes that a server-chosen config variant turns on. home() sets the
 * variant on the server and cold-starts the splash screen so it loads that config. It then drains
 * the splash screen's launches, performs the legacy phone login, checks which home class the login
 * routes to, registers a bindable MessageService, and starts that home. Small extension helpers
 * read the navigation list, the pager, the current page fragment and that page's web URL. The
 * tests switch tabs and compare page types and web URLs with the server's address.
 */
package cn.evbetec.app

import android.app.Activity
import android.content.ComponentName
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.core.MessageService
import cn.evbetec.app.ui.activity.home.EvbetecActivity
import cn.evbetec.app.ui.activity.home.EvbetecNativeActivity
import cn.evbetec.app.ui.activity.home.EvbetecWebViewFragment
import cn.evbetec.app.ui.activity.home.contact.EvbetecContactFragment
import cn.evbetec.app.ui.activity.home.me.EvbetecMeFragment
import cn.evbetec.app.ui.activity.splash.SplashActivity
import com.hjq.base.FragmentPagerAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import zw.jsbridge.x5.X5WebView

/** J14 legacy Evbetec homes: the splash loads an Evbetec config, then the legacy phone login (J08) opens them. */
@RunWith(RobolectricTestRunner::class)
class LegacyHomeTest : AppTest() {

    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    /** Cold start with config [variant], legacy login of [mobile], then the home it opens (asserted [cls]), started. */
    private fun <T : Activity> home(variant: String, mobile: String, cls: Class<T>): T {
        // The variant must be set before the splash screen starts, because the splash screen loads
        // the config.
        server.setConfig(variant)
        val shadowApp = shadowOf(app)
        launch(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName))
        waitFor { shadowApp.peekNextStartedActivity() != null }
        // Empty loop body: it pops every queued started activity, so the splash screen's routing
        // cannot be confused with the login result.
        while (shadowApp.nextStartedActivity != null) Unit
        val next = legacyLogin(mobile)
        assertEquals(cls.name, next.component?.className)
        // Turns off the notification prompt so no dialog covers the home screen.
        AppUserManager.isDontShowNotificationPrompt = true
        val service = Robolectric.buildService(MessageService::class.java).create().get()
        shadowApp.setComponentNameAndServiceForBindService(ComponentName(app, MessageService::class.java), service.onBind(null))
        return launch(cls, next).get()
    }

    private fun Activity.nav() = findViewById<RecyclerView>(R.id.rv_home_navigation)
    private fun Activity.pager() = findViewById<ViewPager>(R.id.vp_home_pager)
    /**
     * Asks the adapter for the fragment at the current pager position.
     */
    private fun Activity.page(): Fragment = (pager().adapter as FragmentPagerAdapter<*>).getItem(pager().currentItem)
    /**
     * Null when the current page has no view or no X5WebView.
     */
    private fun Activity.pageUrl() = page().view?.findViewById<X5WebView>(R.id.x5Webview)?.url

    @Test
    fun legacyHomesShowTabsAndSwitch() {
        val native = home("native", "13800000141", EvbetecNativeActivity::class.java)
        // The native home's navigation shows the messages label twice.
        waitFor { texts(native.nav()).filter { it == "消息" }.size == 2 }
        native.page().view!!.findViewById<View>(R.id.iv_contact).performClick()
        assertTrue(native.page() is EvbetecContactFragment && texts(native.page().view).contains("联系人"))
        native.page().view!!.findViewById<View>(R.id.iv_mine).performClick()
        assertTrue(native.page() is EvbetecMeFragment && texts(native.page().view).contains("我的"))
        native.nav().getChildAt(1).performClick()
        assertTrue(native.page() is EvbetecWebViewFragment)
        // The web tab loads the server address plus "/#/im".
        assertEquals(server.url() + "/#/im", native.pageUrl())

        val web = home("tabs", "13800000142", EvbetecActivity::class.java)
        waitFor { texts(web.nav()).containsAll(listOf("首页", "消息")) }
        // The tabs variant opens on the home page URL, and the second tab switches to the im URL.
        assertEquals(server.url() + "/#/home", web.pageUrl())
        web.nav().getChildAt(1).performClick()
        assertEquals(1, web.pager().currentItem)
        assertEquals(server.url() + "/#/im", web.pageUrl())
    }

    @Test
    fun singleWebTabHidesNavigation() {
        val web = home("h5chat", "13800000143", EvbetecActivity::class.java)
        waitFor { web.nav().adapter?.itemCount == 1 }
        // With only one tab, the navigation bar is GONE and the page loads the im URL.
        assertEquals(View.GONE, web.nav().visibility)
        assertEquals(server.url() + "/#/im", web.pageUrl())
    }
}
