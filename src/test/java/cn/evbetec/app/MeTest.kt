/*
 * Exercises the "me" tab and the account screens for a user who has just logged in. Each test
 * calls login first, then drives one screen by clicking views. It confirms dialogs through
 * confirmDialog and waits on toasts through toasted. Results are checked on both sides: on the
 * server through server.userInfo, userId and online, and in the app through AppUserManager.
 * Screens that bind MessageService get a Robolectric-built service registered first. Tests that
 * open a hub connection close SignalrManager afterwards.
 */
package cn.evbetec.app

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.ui.activity.auth.AuthPhoneActivity
import cn.evbetec.app.ui.activity.callservice.CallServiceActivity
import cn.evbetec.app.ui.activity.callservice.CallServiceListActivity
import cn.evbetec.app.ui.activity.setting.AboutActivity
import cn.evbetec.app.ui.activity.setting.SettingActivity
import cn.evbetec.app.ui.activity.user.RemoveAccountActivity
import cn.evbetec.app.ui.activity.user.UserDataActivity
import cn.evbetec.app.ui.activity.user.UserRealNameActivity
import cn.evbetec.app.ui.activity.xhome.HomeActivity
import cn.evbetec.app.ui.activity.youth.YouthSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** J44-J50, J16, J51: the "me" tab and the account screens of a logged-in user. */
@RunWith(RobolectricTestRunner::class)
class MeTest : AppTest() {

    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    /**
     * Creates the account with nickname "Me" plus the mobile, then logs in by phone; the returned
     * server id is what the screens display and what server lookups take.
     */
    private fun login(mobile: String): Int {
        val id = server.createUser(mobile, "", mobile, "Me$mobile")
        loginByPhone(mobile)
        return id
    }

    /**
     * Acts on whichever dialog was shown last, so it must run right after the tap that opens it.
     * It fills the input box only when text is given, then taps confirm.
     */
    private fun confirmDialog(text: String? = null) = ShadowDialog.getLatestDialog().run {
        text?.let { findViewById<EditText>(R.id.et_input_message).setText(it) }
        findViewById<View>(R.id.tv_ui_confirm).performClick()
    }

    /**
     * Toasts are shown asynchronously, so the test waits until the latest toast matches rather
     * than reading it once.
     */
    private fun toasted(text: String) = waitFor { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun meTabShowsLoggedInUser() {
        val id = login("13700000001")
        // The service is built and its binder registered for its component, so the home screen's
        // bindService resolves to this instance under Robolectric.
        val service = org.robolectric.Robolectric.buildService(cn.evbetec.app.core.MessageService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(android.content.ComponentName(app, service.javaClass), service.onBind(null))
        val home = launch(HomeActivity::class.java).get()
        // The test treats pager page 1 as the "me" tab.
        home.findViewById<androidx.viewpager.widget.ViewPager>(R.id.vp_home_pager).currentItem = 1
        // Waits for the nickname, the account label with the server id, and the not-verified
        // status to appear anywhere in the window.
        waitFor { texts(home.window.decorView).containsAll(listOf("Me13700000001", "账号:$id", "未认证")) }
        // Closes the SignalrManager connection before the test ends.
        kotlinx.coroutines.runBlocking { cn.evbetec.app.signalr.SignalrManager.close() }
    }

    @Test
    fun nicknameChangePersistsOnServer() {
        val id = login("13700000002")
        val screen = launch(UserDataActivity::class.java).get()
        screen.findViewById<View>(R.id.sb_person_data_name).performClick()
        confirmDialog("Neo")
        toasted("设置成功")
        // The new nickname must reach both the server record and the user cached in
        // AppUserManager.
        assertEquals("Neo", server.userInfo(id)["NickName"])
        assertEquals("Neo", AppUserManager.user?.nickName)
    }

    @Test
    fun realNameRejectsBadIdThenVerifies() {
        val id = login("13700000003")
        val screen = launch(UserRealNameActivity::class.java).get()
        screen.findViewById<EditText>(R.id.et_real_name).setText("张三")
        screen.findViewById<EditText>(R.id.et_id_card).setText("12345")
        screen.findViewById<View>(R.id.btn_dialog_auth).performClick()
        // "12345" fails the ID format check and gets a format-error toast. The 18-character number
        // with an X check character below is accepted.
        toasted("身份证号格式不正确")
        screen.findViewById<EditText>(R.id.et_id_card).setText("11010519491231002X")
        screen.findViewById<View>(R.id.btn_dialog_auth).performClick()
        toasted("提交认证成功，请等待审核")
        assertEquals("11010519491231002X", server.userInfo(id)["IdCard"])
        // Logging in again reloads the session from the server, so the new screen must show the
        // name submitted earlier.
        loginByPhone("13700000003")
        val again = launch(UserRealNameActivity::class.java).get()
        waitFor { texts(again.window.decorView).any { "张三" in it } }
    }

    /** The screen ends the process after deleting: a security manager turns that exit into an exception here. */
    @Test
    fun deleteAccountEndsSession() {
        login("13700000004")
        launch(RemoveAccountActivity::class.java).get().findViewById<View>(R.id.btn_delete_account).performClick()
        confirmDialog()
        toasted("已注销账号")
        // server.userId gives 0 for a mobile with no account, so 0 here means the account is gone.
        assertEquals(0, server.userId("13700000004"))
        // Only checkExit throws. checkPermission is emptied so that installing this manager and
        // every other permission check still pass. The app's System.exit(0) therefore surfaces as
        // a SecurityException with the message "exit 0".
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: java.security.Permission?) {}
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        // The condition never holds, so the wait keeps the loopers running while the app gets to
        // its exit. The exception is caught for the assertion, and finally removes the manager
        // whether or not the exit came.
        val exit = try { waitFor(3) { false }; null } catch (e: SecurityException) { e } finally { System.setSecurityManager(null) }
        assertEquals("exit 0", exit?.message)
        assertFalse(AppUserManager.hasToken())
    }

    @Test
    fun settingsClearCacheAndLogOut() {
        val id = login("13700000005")
        // The token is captured before logout, so it can be replayed against the server
        // afterwards.
        val token = AppUserManager.token!!
        // A 4096-byte file in the cache directory gives the clear-cache action something visible
        // to remove.
        File(app.cacheDir, "junk.bin").writeBytes(ByteArray(4096))
        val screen = launch(SettingActivity::class.java).get()
        screen.findViewById<View>(R.id.sb_setting_cache).performClick()
        waitFor { !File(app.cacheDir, "junk.bin").exists() }
        screen.findViewById<View>(R.id.sb_setting_exit).performClick()
        confirmDialog()
        waitFor { shadowOf(app).peekNextStartedActivity()?.component?.className == AuthPhoneActivity::class.java.name }
        assertFalse(AppUserManager.hasToken())
        // Logout must also mark the user offline on the server, not just clear the local token.
        assertFalse(server.online(id))
        // The old token is sent through a separate OkHttp client with an empty POST form, so only
        // the server's view of the token is tested.
        val old = okhttp3.Request.Builder().url(server.url() + "/PlayerUser/GetUserInfo").header("AppToken", token).post(okhttp3.FormBody.Builder().build()).build()
        // The server must answer the old token with its "please log in first" message, which shows
        // the session was ended on the server.
        waitFor { okhttp3.OkHttpClient().newCall(old).execute().use { it.body!!.string() }.contains("请先登录") }
    }

    @Test
    fun aboutShowsVersionAndCopiesCid() {
        login("13700000006")
        val screen = launch(AboutActivity::class.java).get()
        // The version is read from the package manager, so the test follows whatever versionName
        // the build carries.
        val version = app.packageManager.getPackageInfo(app.packageName, 0).versionName!!
        waitFor { texts(screen.window.decorView).any { version in it } }
        screen.findViewById<View>(R.id.btn_copy_cid).performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        // The label shows the client id after a fixed prefix. Stripping that prefix must leave
        // exactly the text copied to the clipboard.
        assertEquals(screen.findViewById<TextView>(R.id.tv_getui_cid).text.toString().replace("个推CID: ", ""), clip.getItemAt(0).text)
    }

    @Test
    fun youthModeNeedsSamePasswordToTurnOff() {
        login("13700000007")
        val screen = launch(YouthSettingActivity::class.java).get()
        val button = screen.findViewById<TextView>(R.id.btn_youth_mode_on)
        // Password 1234 turns the mode on; the same password is needed later to turn it off.
        button.performClick(); confirmDialog("1234")
        assertTrue(AppUserManager.isYouthMode)
        // A day's limit already used up: the home shows the limit dialog once, not again each minute.
        val today = "usage_" + java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(java.util.Date())
        // The key is "usage_" plus today's yyyyMMdd date; Locale.US keeps its digits ASCII
        // whatever the default locale is. The value 40 × 60,000 = 2,400,000 ms records 40 minutes
        // already used today.
        app.getSharedPreferences("app_usage", 0).edit().putLong(today, 40 * 60_000L).commit()
        val service = org.robolectric.Robolectric.buildService(cn.evbetec.app.core.MessageService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(android.content.ComponentName(app, service.javaClass), service.onBind(null))
        val home = launch(HomeActivity::class.java)
        // A lambda, so each call recounts the shown dialogs that contain the daily-limit message.
        val limitDialogs = { ShadowDialog.getShownDialogs().count { "您已达到每日使用时长限制，请明天再来！" in texts(it.window!!.decorView) } }
        // Advancing the main looper by three minutes lets any timed checks run several times;
        // exactly one limit dialog must result.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(3))
        assertEquals(1, limitDialogs())
        // Back to the home from another screen, still in youth mode: the dialog shows again.
        home.pause().stop().restart().resume()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(1))
        assertEquals(2, limitDialogs())
        // The hub is closed before the remaining steps, which run on the settings screen only.
        kotlinx.coroutines.runBlocking { cn.evbetec.app.signalr.SignalrManager.close() }
        // The wrong password 9999 gets an error toast and leaves youth mode on.
        button.performClick(); confirmDialog("9999")
        toasted("密码错误")
        assertTrue(AppUserManager.isYouthMode)
        button.performClick(); confirmDialog("1234")
        assertFalse(AppUserManager.isYouthMode)
        // Once the mode is off, the button returns to its "turn on youth mode" label.
        assertEquals("开启青少年模式", button.text.toString())
    }

    @Test
    fun customerServiceSubmitAndList() {
        login("13700000008")
        // The screen receives its type, a ServiceTypeFix flag of false, and a phone number as
        // extras. The test then picks the type from the menu itself.
        val intent = Intent(app, CallServiceActivity::class.java).putExtra("ServiceType", "账号").putExtra("ServiceTypeFix", false).putExtra("ServicePhone", "13700000008")
        val form = launch(CallServiceActivity::class.java, intent).get()
        form.findViewById<View>(R.id.sbCallServiceType).performClick()
        val types = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_menu_list)
        // The type menu fills asynchronously; the test waits for its four rows and then picks the
        // second one (index 1).
        waitFor { types.childCount == 4 }
        types.getChildAt(1).performClick()
        form.findViewById<View>(R.id.submitButton).performClick()
        // Submitting with no description is refused with a toast asking for one.
        toasted("请输入问题描述")
        form.findViewById<EditText>(R.id.editText).setText("spam from a user")
        // A PNG image written to the cache directory serves as the picture returned by the picker.
        val png = File(app.cacheDir, "shot.png").apply { writeBytes(android.util.Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==", 0)) }
        // Granting READ_MEDIA_IMAGES means the tap on the first image cell is not held up by a
        // permission request.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES)
        form.findViewById<RecyclerView>(R.id.addImages).getChildAt(0).performClick()
        waitFor { shadowOf(form).peekNextStartedActivityForResult() != null }
        // Answers the picker request with RESULT_OK and a file Uri, as a gallery would.
        shadowOf(form).receiveResult(shadowOf(form).nextStartedActivityForResult.intent, android.app.Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(png)))
        // The counter reads 1 of at most 6 images once the picked file is attached.
        waitFor { texts(form.findViewById(R.id.tvRelatedImages)) == listOf("相关图片(1/6)") }
        form.findViewById<View>(R.id.submitButton).performClick()
        toasted("提交成功")
        // The list is opened with ServiceType 投诉 and must contain the text just submitted.
        val list = launch(CallServiceListActivity::class.java, Intent(app, CallServiceListActivity::class.java).putExtra("ServiceType", "投诉")).get()
        val rv = list.findViewById<RecyclerView>(R.id.rv)
        waitFor { texts(rv).any { "spam from a user" in it } }
        rv.getChildAt(0).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        // The detail sheet's nine-grid must hold exactly one child: the single attached image.
        assertTrue(sheet.findViewById<View>(R.id.nineGridView).let { it is android.view.ViewGroup && it.childCount == 1 })
        sheet.findViewById<View>(R.id.btn_delete).performClick()
        confirmDialog()
        // After the delete is confirmed, the row must drop out of the list.
        waitFor { texts(rv).none { "spam from a user" in it } }
    }

    @Test
    fun serviceListLoadsSecondPage() {
        login("13700000009")
        val added = java.util.concurrent.atomic.AtomicInteger()
        // Posts 11 complaints straight through OkHttpHelper.doPost, counting only successes, so
        // the list has more rows than one page holds.
        repeat(11) { cn.evbetec.app.http.OkHttpHelper.doPost("/PlayerQuestion/Add", mapOf("QuestionType" to "Complaint", "Content" to "q$it"), { added.incrementAndGet() }, {}) }
        waitFor { added.get() == 11 }
        val list = launch(CallServiceListActivity::class.java, Intent(app, CallServiceListActivity::class.java).putExtra("ServiceType", "投诉")).get()
        val rv = list.findViewById<RecyclerView>(R.id.rv)
        // The first page shows 10 of the 11 entries.
        waitFor { rv.adapter?.itemCount == 10 }
        // A load-more fetches the next page, which must add the 11th entry.
        list.findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.rl_status_refresh).autoLoadMore()
        waitFor { rv.adapter?.itemCount == 11 }
    }
}
