/*
 * Exercises app-wide flows through the real screens against the test server. These are the
 * network-loss notices, the privacy consent dialog, account login and its cookies, routing on cold
 * start, the home tabs, the notification prompt, hub reconnection, and unread counts in the
 * conversation list. An Events subscriber on the default EventBus records network and connection
 * events for the tests to wait on. The home() helper logs in by phone, registers a bindable
 * MessageService before the home screen starts, and returns the home screen once the server sees
 * the user online. Tests then trigger server pushes or system callbacks and wait for the screens,
 * toasts, stored flags or recorded events to change.
 */
package cn.evbetec.app

import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.evbetec.app.biz.chat.ChatManager
import android.widget.CheckBox
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.core.App
import cn.evbetec.app.core.MessageService
import cn.evbetec.app.event.ConnectionStatusEvent
import cn.evbetec.app.event.NetworkOfflineEvent
import cn.evbetec.app.http.NetConfig
import cn.evbetec.app.signalr.SignalrManager
import cn.evbetec.app.ui.activity.auth.AuthAccountActivity
import cn.evbetec.app.ui.activity.auth.AuthPhoneActivity
import cn.evbetec.app.ui.activity.chat.ChatDetailActivity
import cn.evbetec.app.ui.activity.contact.ContactActivity
import cn.evbetec.app.ui.activity.splash.SplashActivity
import cn.evbetec.app.ui.activity.xhome.HomeActivity
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.URL
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import zw.signalr.enums.ConnectionStatus

/** J02 network notice, J04 consent, J06 account login, J07 cold start, J09 home, J15 notification prompt, J17 hub, J18/J20 conversation list. */
@RunWith(RobolectricTestRunner::class)
class HomeTest : AppTest() {

    /**
     * Read on each access, so it always returns the current application context of the running
     * test.
     */
    private val app get() = ApplicationProvider.getApplicationContext<App>()

    /** Records what the app posts on its event bus. */
    class Events {
        // Mixes types: offline events are stored whole, but connection events are stored only as
        // their status value.
        val seen = mutableListOf<Any>()
        @Subscribe fun on(e: NetworkOfflineEvent) { seen += e }
        @Subscribe fun on(e: ConnectionStatusEvent) { seen += e.status }
    }

    /**
     * Registers on the default bus. Events posted before this call are not recorded.
     */
    private fun events() = Events().also { EventBus.getDefault().register(it) }

    /** Logs in by phone, opens the home it routes to and starts the service the home asks for. */
    private fun home(mobile: String): HomeActivity {
        // Turns off the notification prompt so no dialog covers the home screen.
        AppUserManager.isDontShowNotificationPrompt = true
        // The bindable service is registered inside also, before the home screen launches and
        // tries to bind.
        homeController = launch(HomeActivity::class.java, loginByPhone(mobile)!!.also { serviceForBind() })
        val home = homeController.get()
        // Drains the started services and passes if any of them was MessageService. any stops at
        // the first match.
        assertTrue(generateSequence { shadowOf(app).nextStartedService }.any { it.component?.className == MessageService::class.java.name })
        waitFor { server.online(server.userId(mobile)) }
        return home
    }

    /** As the system does for bindService(BIND_AUTO_CREATE): creates the service and hands its binder to the binder. */
    private lateinit var service: MessageService
    /**
     * Kept so that the reconnect test can pause and resume the home screen.
     */
    private lateinit var homeController: ActivityController<HomeActivity>

    /**
     * Registers a fresh service instance each time. The field is overwritten, so the latest
     * instance is the one tests call.
     */
    private fun serviceForBind() {
        service = Robolectric.buildService(MessageService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MessageService::class.java), service.onBind(null))
    }

    @Test
    fun networkLostAndRestoredNotice() {
        val events = events()
        val callbacks = shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks
        // Builds a Network through its hidden int constructor, with id 1.
        val network = ReflectionHelpers.callConstructor(Network::class.java, ReflectionHelpers.ClassParameter.from(Int::class.java, 1))
        callbacks.forEach { it.onLost(network) }
        // Before any activity starts, losing the network posts no event.
        assertTrue(events.seen.isEmpty())
        launch(AuthPhoneActivity::class.java)
        callbacks.forEach { it.onLost(network) }
        // With a screen open, losing the network shows the error toast, and getting it back shows
        // the reconnect toast.
        assertEquals(app.getString(R.string.common_network_error), ShadowToast.getTextOfLatestToast())
        callbacks.forEach { it.onAvailable(network) }
        assertEquals(app.getString(R.string.common_network_reconnect), ShadowToast.getTextOfLatestToast())
        // Offline is posted as true, then false, in that order.
        assertEquals(listOf(true, false), events.seen.map { (it as NetworkOfflineEvent).offline })
    }

    @Test
    fun privacyDialogOnFirstOpenConfirmSetsFlags() {
        val login = launch(AuthPhoneActivity::class.java).get()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // The first screen launch shows the consent dialog.
        assertTrue(texts(dialog.window!!.decorView).contains("服务协议和隐私权政策"))
        dialog.findViewById<View>(R.id.tv_policy_confirm).performClick()
        assertFalse(dialog.isShowing)
        // Confirming sets both stored flags and ticks the agreement box on the login screen.
        assertTrue(AppUserManager.isPrivacyPolicyAcknowledged && AppUserManager.isPrivacyPolicyAgreed)
        assertTrue(login.findViewById<CheckBox>(R.id.cb_agreement).isChecked)
        launch(AuthPhoneActivity::class.java)
        // A second launch shows no new dialog, because the latest dialog is still the first one.
        assertTrue(ShadowDialog.getLatestDialog() === dialog)
    }

    @Test
    fun privacyDialogCancelKeepsFlags() {
        launch(AuthPhoneActivity::class.java)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_policy_cancel).performClick()
        // Cancelling leaves both flags unset.
        assertFalse(AppUserManager.isPrivacyPolicyAcknowledged || AppUserManager.isPrivacyPolicyAgreed)
    }

    private fun accountLogin(name: String, password: String): AuthAccountActivity {
        val login = launch(AuthAccountActivity::class.java).get()
        // The agreement box is ticked before the credentials are submitted.
        login.findViewById<CheckBox>(R.id.cb_agreement).isChecked = true
        login.findViewById<EditText>(R.id.et_login_username).setText(name)
        login.findViewById<EditText>(R.id.et_login_password).setText(password)
        login.findViewById<View>(R.id.btn_login_commit).performClick()
        return login
    }

    @Test
    fun accountLoginOpensHome() {
        val id = server.createUser("alice", "secret1", "13800000011", "Alice")
        accountLogin("alice", "secret1")
        val shadowApp = shadowOf(app)
        waitFor { shadowApp.peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, shadowApp.nextStartedActivity.component?.className)
        assertEquals(id, AppUserManager.user?.id)
        // A successful login stores a token and a non-empty cookie string.
        assertTrue(AppUserManager.hasToken() && !AppUserManager.cookie.isNullOrEmpty())
        // A later response that sets one other cookie keeps the session cookie.
        val url = NetConfig.BASE_URL.toHttpUrl()
        // Saves a response cookie that has a different name for the base URL. setCookies then
        // rebuilds the stored cookie string, which must keep ChatSession and add lang.
        NetConfig.globalOkHttpClient.cookieJar.saveFromResponse(url, listOf(Cookie.parse(url, "lang=zh")!!))
        NetConfig.setCookies(URL(NetConfig.BASE_URL))
        assertTrue("ChatSession=" in AppUserManager.cookie!! && "lang=zh" in AppUserManager.cookie!!)
    }

    @Test
    fun wrongPasswordShowsServerMessage() {
        server.createUser("bob", "secret2", "13800000012", "Bob")
        accountLogin("bob", "wrong")
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        // The toast shows the server's error message word for word. No token is stored and no
        // activity is started.
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast())
        assertFalse(AppUserManager.hasToken())
        assertNull(shadowOf(app).nextStartedActivity)
    }

    private fun coldStart(): Intent {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val shadowApp = shadowOf(app)
        // Waits for the splash screen to start its next activity. The result pops that intent from
        // the queue.
        waitFor(20) { shadowApp.peekNextStartedActivity() != null }
        return shadowApp.nextStartedActivity
    }

    @Test
    fun coldStartWithStoredSessionRoutesHome() {
        // Review mode is turned back off in finally, even if an assertion fails.
        server.setReview(true)
        try {
            loginByPhone("13800000021")
            val friend = server.createUser("dave", "pw", "13800000022", "Dave")
            server.befriend(server.userId("13800000021"), friend)
            // Clearing the user in memory makes the cold start restore it from the stored session.
            AppUserManager.user = null
            assertEquals(HomeActivity::class.java.name, coldStart().component?.className)
            assertEquals("13800000021", AppUserManager.user?.mobile)
            // The cold start also loads friends, so the friend made after login is known.
            assertTrue(ChatManager.isFriend(friend))
            AppUserManager.cookie = ""
            // With an empty cookie, the same cold start routes to phone login instead.
            assertEquals(AuthPhoneActivity::class.java.name, coldStart().component?.className)
        } finally {
            server.setReview(false)
        }
    }

    @Test
    fun nativeHomeShowsChatAndMeTabs() {
        val home = home("13800000031")
        assertTrue(texts(home.window.decorView).containsAll(listOf("消息", "我的", "通讯录", "新朋友", "群聊", "群通知")))
        home.findViewById<RecyclerView>(R.id.rv_home_navigation).getChildAt(1).performClick()
        // Tapping the second navigation item moves the pager to page 1.
        assertEquals(1, home.findViewById<ViewPager>(R.id.vp_home_pager).currentItem)
        home.findViewById<RecyclerView>(R.id.rv_conversation_header).getChildAt(0).performClick()
        // The first header entry opens the contact screen.
        assertEquals(ContactActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun hubConnectsAndReconnectsWhenItDropsOrTheNetworkReturns() {
        val events = events()
        home("13800000061")
        val me = server.userId("13800000061")
        waitFor { ConnectionStatus.CONNECTED in events.seen }
        // Clears the list so later waits only match events raised after this point.
        events.seen.clear()
        server.dropHub(me)
        // When the server drops the hub, DISCONNECTED is posted, followed by a reconnect on its
        // own.
        waitFor { ConnectionStatus.DISCONNECTED in events.seen }
        waitFor { ConnectionStatus.CONNECTED in events.seen && server.online(me) }
        events.seen.clear()
        service.dealNetworkOffline()
        // A simulated network loss posts FAILED. Pausing and resuming the home screen then brings
        // the connection back.
        waitFor { ConnectionStatus.FAILED in events.seen }
        homeController.pause().resume()
        waitFor { ConnectionStatus.CONNECTED in events.seen && server.online(me) }
    }

    @Test
    fun notificationPromptNoRemindStoresFlag() {
        val next = loginByPhone("13800000041")!!
        serviceForBind()
        // Notifications reported as disabled make the home screen show the prompt.
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)
        launch(HomeActivity::class.java, next)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing && texts(dialog.window!!.decorView).contains("请求通知权限"))
        dialog.findViewById<View>(R.id.tv_ui_no_remind).performClick()
        // "No remind" stores the flag, so the next launch shows no new dialog.
        assertTrue(AppUserManager.isDontShowNotificationPrompt)
        launch(HomeActivity::class.java, next)
        assertTrue(ShadowDialog.getLatestDialog() === dialog)
    }

    @Test
    fun incomingTextListedWithUnreadCount() {
        val home = home("13800000051")
        val me = server.userId("13800000051")
        val other = server.createUser("carol", "pw", "13800000052", "Carol")
        server.befriend(me, other)
        server.sendText(other, "friend", me, "hello there")
        waitFor { texts(home.window.decorView).contains("hello there") }
        val row = home.findViewById<RecyclerView>(R.id.rv_conversation_list).getChildAt(0)
        assertTrue(texts(row).contains("Carol"))
        // One incoming text gives a count of 1 on the row and on the navigation badge.
        assertEquals("1", row.findViewById<TextView>(R.id.tv_conversation_count).text)
        assertEquals("1", home.findViewById<TextView>(R.id.tv_home_navigation_unread_count).text)
        server.sendText(me, "friend", other, "my reply")
        waitFor { texts(home.window.decorView).contains("my reply") }
        // The user's own reply does not raise the count, which stays at 1.
        assertEquals("1", home.findViewById<RecyclerView>(R.id.rv_conversation_list).getChildAt(0).findViewById<TextView>(R.id.tv_conversation_count).text)
        server.hub(other, "SendMessageAsync", mapOf("mine" to mapOf("content" to """{"msgType":"image","url":"/a.png"}"""), "to" to mapOf("id" to me, "type" to "friend")))
        waitFor { texts(home.window.decorView).contains("[图片]") }
        val quick = (0 until 10).map { server.sendText(other, "friend", me, "quick $it") }
        val badge = home.findViewById<TextView>(R.id.tv_home_navigation_unread_count)
        // 1 text + 1 image + 10 quick texts = 12, shown on both the row and the badge.
        waitFor { home.findViewById<RecyclerView>(R.id.rv_conversation_list).getChildAt(0).findViewById<TextView>(R.id.tv_conversation_count).text == "12" && badge.text == "12" }
        // Recalls by the friend and by a group member lower the badge with the count.
        server.hub(other, "RemoveFriendMessageAsync", quick.last())
        // Each recalled unread message lowers the badge by one: 12 becomes 11. A new group message
        // brings it back to 12, and recalling that message makes it 11 again.
        waitFor { badge.text == "11" }
        val gid = server.createGroup(other, me)
        val groupMsg = server.sendText(other, "group", gid, "in the group")
        waitFor { badge.text == "12" }
        server.hub(other, "RemoveGroupMessageAsync", groupMsg, gid)
        waitFor { badge.text == "11" }
        // Finds Carol's row by its text rather than its position, because the group conversation
        // may now be first.
        home.findViewById<RecyclerView>(R.id.rv_conversation_list).let { rv -> (0 until rv.childCount).map(rv::getChildAt).first { "Carol" in texts(it) } }.performClick()
        launch(ChatDetailActivity::class.java, generateSequence { shadowOf(app).nextStartedActivity }.last())
        // Opening the chat marks it read, so the badge is hidden.
        waitFor { badge.visibility != View.VISIBLE }
    }
}
