/*
 * Drives the app under Robolectric against the test server and checks what the user or a page
 * would see. route logs a phone number in, selects a config variant, starts the launcher and
 * returns the intent the splash then starts. open checks that intent's target and launches it with
 * MessageService bound, so the tab, H5-chat, native-chat and single-host tests differ only in
 * variant and expected home. The later tests call the bridge handlers registered in Bridger
 * through call, as a page does, and check the JSON reply plus side effects read from shadows
 * (toasts, started intents, resolver inserts, notifications, logs) or EventBus posts collected by
 * Events. Several call a handler before and after grant, so that order decides the expected
 * status.
 */
package cn.evbetec.app

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.biz.WebHandler
import cn.evbetec.app.core.App
import cn.evbetec.app.core.BasicWebviewFragment
import cn.evbetec.app.ui.activity.evbetec.EvbetecTabActivity
import cn.evbetec.app.ui.activity.evbetec.chath5.EvbetecH5ChatActivity
import cn.evbetec.app.ui.activity.evbetec.chatnative.EvbetecNativeChatActivity
import cn.evbetec.app.ui.activity.evbetec.homehost.HomeHostActivity
import cn.evbetec.app.ui.activity.splash.SplashActivity
import cn.evbetec.app.ui.activity.xhome.me.MeFragment
import cn.evbetec.app.ui.activity.xhome.conversation.ConversationFragment
import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.provider.MediaStore
import android.provider.Settings
import android.content.ComponentName
import cn.evbetec.app.core.MessageService
import org.robolectric.Robolectric
import android.view.Gravity
import android.widget.Toast
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import zw.jsbridge.Bridger
import zw.jsbridge.PackageChannel
import zw.jsbridge.event.NotificationMessageEvent
import zw.jsbridge.event.PrivacyResultEvent
import zw.jsbridge.event.RequestPermissionEvent
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import zw.jsbridge.x5.X5WebView
import zw.jsbridge.x5.X5WebViewActivity

/** J03 routing per remote config, J10-J13 the Evbetec homes, J52 in-app web page. */
@RunWith(RobolectricTestRunner::class)
class WebTest : AppTest() {

    /**
     * A getter, so each use asks ApplicationProvider again instead of keeping a value from
     * construction.
     */
    private val app get() = ApplicationProvider.getApplicationContext<App>()

    /** Logs [mobile] in, serves config [variant], starts the launcher (splash) and returns the home it opens. */
    private fun route(variant: String, mobile: String): Intent {
        loginByPhone(mobile)
        val shadowApp = shadowOf(app)
        // nextStartedActivity removes what it returns, so this drains every intent recorded so
        // far; the one returned below can then only come from the splash.
        while (shadowApp.nextStartedActivity != null) Unit
        server.setConfig(variant)
        // The package's launch intent, as the launcher would send it.
        launch(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName))
        // peek waits without consuming, so the following nextStartedActivity still gets that
        // intent.
        waitFor { shadowApp.peekNextStartedActivity() != null }
        return shadowApp.nextStartedActivity
    }

    private fun <T : Activity> open(intent: Intent, cls: Class<T>): T {
        // Fails before launching when the route led to another screen.
        assertEquals(cls.name, intent.component?.className)
        val service = Robolectric.buildService(MessageService::class.java).create().get()
        // A real MessageService's binder is registered for its component, so a bindService from
        // the home for it is answered with that binder.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MessageService::class.java), service.onBind(null))
        return launch(cls, intent).get()
    }

    /**
     * Keeps the fragment manager's order, which pages[0] below relies on.
     */
    private fun webFragments(activity: FragmentActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<BasicWebviewFragment<*>>()

    @Test
    fun tabsConfigOpensWebTabHome() {
        val home = open(route("tabs", "13800000101"), EvbetecTabActivity::class.java)
        assertTrue(App.isEvbetec)
        // Waits for both labels, because the navigation fills after setup has returned.
        waitFor { texts(home.findViewById(R.id.rv_home_navigation)).containsAll(listOf("首页", "消息")) }
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.rv_home_navigation).visibility)
        val pages = webFragments(home)
        assertEquals(server.url() + "/#/home", pages[0].mX5WebView?.url)
        // A second intent keeps the two pages; only pages of the home's host get the token.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, Intent(home.intent))
        // The adapter still holds two pages after the repeated intent.
        assertEquals(2, home.pagerAdapter?.count)
        val web = pages[0].mX5WebView!!
        // The cast succeeds only if the X5 view wraps a system WebView, whose shadow then records
        // the last script evaluated.
        val shadow = shadowOf(web.view as android.webkit.WebView)
        web.webViewClient.onPageStarted(web, "https://other.example/", null)
        // null means no script was evaluated for the foreign host.
        assertEquals(null, shadow.lastEvaluatedJavascript)
        web.webViewClient.onPageStarted(web, server.url() + "/#/me", null)
        assertTrue(shadow.lastEvaluatedJavascript.contains("localStorage.setItem"))
    }

    @Test
    fun backOnEmptyTabHomeShowsExitHint() {
        val home = launch(EvbetecTabActivity::class.java).get()
        home.onBackPressed()
        // The toast is posted through the main looper, so it runs only once the looper is idled.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(home.getString(R.string.home_exit_hint), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun h5ChatConfigOpensWebImWithNativeMe() {
        val home = open(route("h5chat", "13800000102"), EvbetecH5ChatActivity::class.java)
        // Idling lets pending fragment transactions commit before the fragment list is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // single() fails on zero or on several web pages, so exactly one page must carry the im
        // route.
        assertEquals(server.url() + "/#/im", webFragments(home).single().mX5WebView?.url)
        assertTrue(home.supportFragmentManager.fragments.any { it is MeFragment })
    }

    @Test
    fun nativeConfigOpensNativeChatHome() {
        val home = open(route("native", "13800000103"), EvbetecNativeChatActivity::class.java)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The native home holds no web page at all.
        assertTrue(webFragments(home).isEmpty())
        assertTrue(home.supportFragmentManager.fragments.any { it is ConversationFragment })
    }

    @Test
    fun noTabsOpensSingleHostHome() {
        val home = open(route("none", "13800000104"), HomeHostActivity::class.java)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // With no tabs the single page loads the server root.
        assertEquals(server.url() + "/", webFragments(home).single().mX5WebView?.url)
    }

    @Test
    fun missingConfigShowsRetry() {
        server.setConfig("missing")
        val splash = launch(SplashActivity::class.java).get()
        // With the missing variant the splash starts nothing and shows the retry button instead.
        waitFor { splash.findViewById<View>(R.id.btn_retry)?.visibility == View.VISIBLE }
        server.setConfig("native")
        // The config is switched to native first, so the retry can load it and start a home.
        splash.findViewById<View>(R.id.btn_retry).performClick()
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
    }

    @Test
    fun webPageOpensInAppWithToken() {
        loginByPhone("13800000105")
        val url = server.url() + "/#/agreement"
        WebHandler.goWebPage(url = url, title = "协议")
        val page = open(shadowOf(app).nextStartedActivity, X5WebViewActivity::class.java)
        // The page carries the logged-in user's token in its intent.
        assertEquals(AppUserManager.token, page.intent.getStringExtra("WEBVIEW_APPTOKEN"))
        assertEquals(url, page.findViewById<X5WebView>(R.id.x5Webview).url)
        // A file input that takes any type gets the picked document's URI, and nothing on cancel.
        grant(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        val web = page.findViewById<X5WebView>(R.id.x5Webview)
        val any = object : com.tencent.smtt.sdk.WebChromeClient.FileChooserParams() {
            override fun getMode() = 0
            override fun getAcceptTypes() = arrayOf("*/*")
            override fun isCaptureEnabled() = false
            // An empty intent is enough, since the result is fed back by hand below.
            override fun createIntent() = Intent()
        }
        val doc = android.net.Uri.parse("content://com.android.providers.downloads.documents/document/7")
        val got = mutableListOf<List<android.net.Uri>?>()
        // First a picked document, then null, which stands for a cancelled picker.
        for (picked in listOf(Intent().setData(doc), null)) {
            web.webChromeClient.onShowFileChooser(web, { got += it?.toList() }, any)
            // Answers the page's pending startActivityForResult: RESULT_OK with the intent holding
            // doc, or RESULT_CANCELED with none.
            shadowOf(page).receiveResult(shadowOf(page).nextStartedActivityForResult.intent, if (picked == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, picked)
        }
        // One callback per round: [doc] for the pick and null for the cancel.
        assertEquals(listOf(listOf(doc), null), got)
    }

    /** Collects the events the bridge handlers post. */
    class Events {
        /**
         * Filled in post order; with EventBus's default posting mode each event is added on the
         * thread that posts it.
         */
        val got = mutableListOf<Any>()
        @Subscribe fun on(e: PrivacyResultEvent) { got += e }
        @Subscribe fun on(e: NotificationMessageEvent) { got += e }
        @Subscribe fun on(e: RequestPermissionEvent) { got += e }
    }

    /** Calls the registered handler [name] as a page would and returns its parsed reply. */
    private fun call(name: String, data: String?, context: Context = app): JSONObject {
        var reply: String? = null
        // getValue throws if no handler has that name; the reply arrives through the callback,
        // possibly later, hence the wait.
        Bridger.getHandlers().getValue(name).handler(context, data) { reply = it }
        waitFor { reply != null }
        // Throws if the reply is not a JSON object.
        return JSONObject(reply!!)
    }

    /** The gallery's next files: Robolectric has no media provider to open them. */
    private fun galleryFiles() = (1L..5L).associate { android.content.ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, it) to java.io.ByteArrayOutputStream() }
        .onEach { (uri, out) -> shadowOf(app.contentResolver).registerOutputStream(uri, out) }

    private fun grant(vararg permissions: String) = shadowOf(app).grantPermissions(*permissions)

    @Test
    fun appInfoChannelAndReviewHandlers() {
        val info = call("appInfo", "{}").getJSONObject("data")
        assertEquals("huawei", info.getString("channelName"))
        assertEquals("1", info.getString("channelNo"))
        assertEquals(app.packageManager.getApplicationLabel(app.applicationInfo).toString(), info.getString("applicationName"))
        // getAppInfo with no data gives the same object as appInfo.
        assertEquals(info.toString(), call("getAppInfo", null).getJSONObject("data").toString())
        assertEquals("huawei", call("getChannel", "{}").getJSONObject("data").getString("name"))
        assertFalse(call("appIsReview", "{}").getJSONObject("data").getBoolean("isReview"))
        // The review flag comes from App.versionConfig, so flipping it flips the reply.
        App.versionConfig.review = true
        assertTrue(call("appIsReview", "{}").getJSONObject("data").getBoolean("isReview"))
        // Robolectric's Settings accepts this value, which getAppInfoPrivacy then reports as
        // androidId.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        assertEquals("a1b2c3", call("getAppInfoPrivacy", "{}").getJSONObject("data").getString("androidId"))
        // An empty channel makes getChannel answer with a message instead of data.
        Bridger.setPackageChannel(PackageChannel("", ""))
        assertEquals("渠道分包为空", call("getChannel", "{}").getString("msg"))
        val bad = call("getChannel", "not json")
        assertFalse(bad.getBoolean("status"))
        // Unparsable data fails the call and toasts the parse message followed by the raw data.
        assertEquals("无法解析请求参数:not json", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun privacyConsentIsPosted() {
        val events = Events().also { EventBus.getDefault().register(it) }
        assertTrue(call("appPrivacy", "{\"agreed\":true}").getBoolean("status"))
        assertFalse(call("appPrivacy", "{}").getBoolean("status"))
        // Both calls post a PrivacyResultEvent: agreed true gives status true, a missing agreed
        // gives false.
        assertEquals(listOf(true, false), events.got.map { (it as PrivacyResultEvent).agreed })
    }

    @Test
    fun setThemeColoursStatusBarOfPage() {
        WebHandler.goWebPage(url = server.url() + "/", title = "网页")
        val page = launch(X5WebViewActivity::class.java, shadowOf(app).nextStartedActivity).get()
        // The page is passed as context, so the handler colours that activity's window; #f00 must
        // come out as opaque red (ff0000), equal to Color.RED.
        assertTrue(call("setTheme", "{\"color\":\"#f00\"}", page).getBoolean("status"))
        assertEquals(Color.RED, page.window.statusBarColor)
    }

    @Test
    fun toastHandlerShowsMessage() {
        assertTrue(call("toast", "{\"msg\":\"你好\",\"type\":1,\"location\":1}").getBoolean("status"))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("你好", ShadowToast.getTextOfLatestToast())
        // location 1 gives a centred toast and type 1 a long one.
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().gravity)
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().duration)
        // With only msg given, the call fails.
        assertFalse(call("toast", "{\"msg\":\"x\"}").getBoolean("status"))
    }

    @Test
    fun shareTextAndImageOpenChooser() {
        var reply: String? = null
        // Called directly rather than through call, so the chooser is read before the reply is
        // checked.
        Bridger.getHandlers().getValue("share").handler(app, "{\"type\":\"1\",\"content\":\"看看\"}") { reply = it }
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the send intent, which carries the text.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("看看", send.getStringExtra(Intent.EXTRA_TEXT))
        assertTrue(JSONObject(reply!!).getBoolean("status"))
        assertFalse(call("share", "{\"type\":\"1\",\"content\":\"\"}").getBoolean("status"))
        // The image share fails until storage permission is granted.
        assertFalse(call("share", "{\"type\":\"2\",\"content\":\"${server.url()}/icons/im.png\"}").getBoolean("status"))
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val files = galleryFiles()
        assertTrue(call("share", "{\"type\":\"2\",\"content\":\"${server.url()}/icons/im.png\"}").getBoolean("status"))
        val image = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val uri = image.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
        // The shared URI is one of the gallery URIs and its stream received bytes, so the image
        // was written to the gallery before being shared; getValue throws on any other URI.
        assertTrue(files.getValue(uri).size() > 0)
    }

    @Test
    fun saveImageWritesToGallery() {
        val events = Events().also { EventBus.getDefault().register(it) }
        // A 4x4 PNG, sent as a base64 data URL.
        val png = java.io.ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val data = "{\"url\":\"data:image/png;base64," + java.util.Base64.getEncoder().encodeToString(png.toByteArray()) + "\"}"
        assertFalse(call("saveImage", data).getBoolean("status"))
        // Without permission the handler fails and posts exactly one RequestPermissionEvent.
        assertTrue(events.got.single() is RequestPermissionEvent)
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val files = galleryFiles()
        val saved = call("saveImage", data)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The message carries the reply and the last toast, to show why the save failed.
        assertTrue("$saved ${ShadowToast.getTextOfLatestToast()}", saved.getBoolean("status"))
        val insert = shadowOf(app.contentResolver).insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.uri)
        val written = files.values.single { it.size() > 0 }.toByteArray()
        // Bytes 1 to 3 of a PNG file spell PNG in its signature, so the written bytes are the
        // image.
        assertEquals("PNG", String(written, 1, 3))
        assertTrue(insert.contentValues.getAsString(MediaStore.Images.Media.DISPLAY_NAME).startsWith("saved_image_"))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun notificationsPostedAndCleared() {
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        val send = "{\"title\":\"开奖\",\"content\":\"已开奖\",\"url\":\"${server.url()}/#/im\"}"
        // requestPermission false reports the missing permission without asking for it.
        assertFalse(call("notifyAuth", "{\"requestPermission\":false}").getJSONObject("data").getBoolean("notifyAuth"))
        assertFalse(call("notifySend", send).getBoolean("status"))
        grant(Manifest.permission.POST_NOTIFICATIONS)
        assertTrue(call("notifyAuth", "{}").getJSONObject("data").getBoolean("notifyAuth"))
        // Empty content fails even with permission.
        assertFalse(call("notifySend", "{\"title\":\"开奖\",\"content\":\"\"}").getBoolean("status"))
        assertTrue(call("notifySend", send).getBoolean("status"))
        val posted = manager.allNotifications.single()
        assertEquals("cn.evbetec.npddnotifySend_002", posted.channelId)
        assertEquals("开奖", posted.extras.getString("android.title"))
        // The PendingIntent's saved intent opens X5WebViewActivity on the notification's url.
        val tap = shadowOf(posted.contentIntent).savedIntent
        assertEquals(X5WebViewActivity::class.java.name, tap.component?.className)
        assertEquals(server.url() + "/#/im", tap.getStringExtra("url"))
        val opened = launch(X5WebViewActivity::class.java, Intent(tap)).get()
        assertFalse(opened.isFinishing)
        assertEquals(server.url() + "/#/im", opened.findViewById<X5WebView>(R.id.x5Webview).url)
        // A later notification with another page leaves the earlier one's page as it was.
        Thread.sleep(2)
        assertTrue(call("notifySend", send.replace("/#/im", "/#/me")).getBoolean("status"))
        // The first notification's intent still points at the im page.
        assertEquals(server.url() + "/#/im", shadowOf(posted.contentIntent).savedIntent.getStringExtra("url"))
        val events = Events().also { EventBus.getDefault().register(it) }
        assertTrue(call("notifyMessage", "{\"title\":\"t\",\"content\":\"c\"}").getBoolean("status"))
        // assertEquals compares by equals, so the event must carry title t and content c.
        assertEquals(NotificationMessageEvent("t", "c"), events.got.single())
        // notifyClear needs no data and removes every posted notification.
        assertTrue(call("notifyClear", null).getBoolean("status"))
        assertTrue(manager.allNotifications.isEmpty())
    }

    @Test
    fun byteDanceEventsRecorded() {
        assertTrue(call("getByteDanceEvent", "{\"event\":\"open_page\",\"params\":{\"page\":\"im\"}}").getBoolean("status"))
        val purchase = "{\"productType\":\"vip\",\"productName\":\"月卡\",\"productID\":\"m1\",\"productCount\":1," +
            "\"payMethod\":\"wx\",\"payCurrency\":\"CNY\",\"isPaySuccess\":true,\"payCount\":30}"
        assertTrue(call("getByteDancePurchaseEvent", purchase).getBoolean("status"))
        assertTrue(call("getByteDanceRegisterEvent", "{\"registerWay\":\"phone\",\"isSuccess\":true}").getBoolean("status"))
        assertFalse(call("getByteDanceRegisterEvent", "{\"registerWay\":\"\"}").getBoolean("status"))
        assertFalse(call("getByteDancePurchaseEvent", "{}").getBoolean("status"))
        val logged = ShadowLog.getLogsForTag("AppLog").map { it.msg }
        // AppLog writes each event as its name, a space and its params, then a channel suffix,
        // hence startsWith; the two failed calls log nothing, leaving three lines.
        assertEquals(3, logged.size)
        assertTrue(logged[0].startsWith("open_page {\"page\":\"im\"}"))
        // The purchase fields are renamed on the way, productName becoming content_name.
        assertTrue(logged[1].startsWith("purchase ") && logged[1].contains("\"content_name\":\"月卡\""))
        // registerWay becomes method and isSuccess becomes is_success.
        assertTrue(logged[2].startsWith("register {\"method\":\"phone\",\"is_success\":true}"))
    }
}
