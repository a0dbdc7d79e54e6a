/*
 * Covers the per-user Room database, the channel shown in the package info, push client-id
 * registration and scanning a group-invite QR code. home logs a user in, lets a test act before
 * the home screen opens, binds MessageService and launches home with the intent login produced. qr
 * renders text into a 240×240 QR bitmap that the scan screen can analyse. The database tests
 * depend on call order: AppDatabase.closeDatabase must run before getInstance is called for
 * another user.
 */
package cn.evbetec.app

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import cn.evbetec.app.core.MessageService
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View.MeasureSpec
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.push.XlmIntentService
import cn.evbetec.app.ui.activity.QRCodeScanMultiFormatActivity
import cn.evbetec.app.ui.activity.group.GroupInviteScanActivity
import cn.evbetec.app.ui.activity.xhome.HomeActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertFalse
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import cn.evbetec.app.core.App
import cn.evbetec.app.data.AppDatabase
import cn.evbetec.app.data.ChatLogResp
import cn.evbetec.app.data.entity.IMChatConversation
import cn.evbetec.app.data.entity.IMChatLog
import cn.evbetec.app.ui.activity.auth.AuthPhoneActivity
import cn.evbetec.app.ui.activity.setting.SettingActivity
import cn.evbetec.app.ui.activity.splash.SplashActivity
import org.robolectric.shadows.ShadowDialog
import cn.evbetec.app.ui.widget.PackInfoView
import android.view.View
import android.widget.TextView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import zw.jsbridge.Bridger

/** J65 per-user database, J64 channel attribution, J63 push client id, J53 QR scan. */
@RunWith(RobolectricTestRunner::class)
class MiscTest : AppTest() {

    @Test
    fun userDatabaseStoresConversationAndChatLogs() = runBlocking {
        // Closes any open database so that getInstance(77) opens user 77's own file.
        AppDatabase.closeDatabase()
        val db = AppDatabase.getInstance(77)
        val conversations = db.imChatConversationDao()
        val logs = db.imChatLogDao()
        conversations.insertConversation(IMChatConversation("f-8", friendId = 8, count = 2))
        logs.insertChatLogs(listOf(IMChatLog(cid = 1, type = "friend", fromid = 8, id = 77, timestamp = 1, content = "hi"),
            IMChatLog(cid = 2, type = "friend", fromid = 77, id = 8, timestamp = 2, mine = true, content = "yo")))
        conversations.updateConversationLastMsg("f-8", "yo")
        assertEquals("yo", conversations.getConversationByIdentifier("f-8")?.lastMsg)
        // The only conversation carries count = 2, so the total unread count is 2.
        assertEquals(2, conversations.getTotalUnreadCount())
        // Only the log whose fromid is 8 matches; the "yo" log sent to 8 is excluded.
        assertEquals(listOf("hi"), logs.getChatLogsBySenderId(8).map { it.content })
        assertTrue(logs.getChatLogById(2)!!.mine)
        // The file name is "evbetec-db-" plus the user id passed to getInstance.
        assertTrue(ApplicationProvider.getApplicationContext<App>().getDatabasePath("evbetec-db-77").exists())
        AppDatabase.closeDatabase()
        // Another user's database holds none of it; with no user logged in there is no database to open.
        val other = AppDatabase.getInstance(78).imChatConversationDao()
        assertNull(other.getConversationByIdentifier("f-8"))
        // The total is read with ?: 0 because it can be null when the database holds no
        // conversations.
        assertEquals(0, other.getTotalUnreadCount() ?: 0)
        AppDatabase.closeDatabase()
        // With no id and no logged-in user, getInstance throws with the message "user does not
        // exist, please log in first".
        assertEquals("用户不存在，请先登录", runCatching { AppDatabase.getInstance() }.exceptionOrNull()?.message)
    }

    /** After a logout through Settings, the next user's data goes into that user's own database file. */
    @Test
    fun nextUserAfterLogoutStoresIntoOwnDatabase() {
        val friend = server.createUser("13800000650", "", "13800000650", "F650")
        loginByPhone("13800000651")
        val first = server.userId("13800000651")
        val text = "{\"msgType\":\"text\",\"content\":\"hi\"}"
        // isSelf holds here because fromid equals the logged-in user's id; the same log later
        // gives false once another user is logged in.
        assertTrue(ChatLogResp.convertToChatLogResp(IMChatLog(cid = 1, type = "friend", fromid = first, id = friend, content = text))!!.isSelf)
        launch(SettingActivity::class.java).get().findViewById<View>(R.id.sb_setting_exit).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ui_confirm).performClick()
        waitFor { shadowOf(app).nextStartedActivity?.component?.className == AuthPhoneActivity::class.java.name }
        // The next user and its friendship exist before that user logs in, so the friend sync
        // after login has a friend to store.
        server.befriend(server.createUser("13800000652", "", "13800000652", "B652"), friend)
        loginByPhone("13800000652")
        // The friend must land in the database of the user now logged in.
        waitFor { AppDatabase.getInstance().imUserFriendDao().getAllFriends().any { it.id == friend } }
        assertTrue(app.getDatabasePath("evbetec-db-${server.userId("13800000652")}").exists())
        // The earlier user's messages are another person's to the user now logged in.
        assertFalse(ChatLogResp.convertToChatLogResp(IMChatLog(cid = 2, type = "friend", fromid = first, id = friend, content = text))!!.isSelf)
        // The session ends on the server; the launcher, opened again, sends to login; the next user gets its own file too.
        val end = okhttp3.Request.Builder().url(server.url() + "/Home/Logout").header("AppToken", AppUserManager.token!!).post(okhttp3.FormBody.Builder().build()).build()
        // The server-side logout uses the current token directly, so the app itself is never told.
        okhttp3.OkHttpClient().newCall(end).execute().close()
        // A freshly launched splash screen must notice the ended session and route to the login
        // screen.
        launch(SplashActivity::class.java)
        waitFor { shadowOf(app).nextStartedActivity?.component?.className == AuthPhoneActivity::class.java.name }
        val next = server.createUser("13800000653", "", "13800000653", "C653")
        val friend2 = server.createUser("13800000654", "", "13800000654", "F654")
        server.befriend(next, friend2)
        loginByPhone("13800000653")
        waitFor { AppDatabase.getInstance().imUserFriendDao().getAllFriends().any { it.id == friend2 } }
        // The third user also gets a file named after its own id.
        assertTrue(app.getDatabasePath("evbetec-db-$next").exists())
    }

    @Test
    fun startedAppCarriesHuaweiChannel() {
        val app = ApplicationProvider.getApplicationContext<App>()
        // Bridger reports the build's channel; the test expects the channel name shown below.
        assertEquals("huawei", Bridger.getPackageChannel().name)
        val view = PackInfoView(app)
        val pack = view.findViewById<TextView>(R.id.tv_pack_info)
        assertEquals(View.VISIBLE, pack.visibility)
        // The package info view joins several build fields with " - ", including the package name,
        // version and channel.
        assertEquals("cn.evbetec.npdd - 1.3.5 - huawei - 1 - product", pack.text.toString())
    }

    private val app get() = ApplicationProvider.getApplicationContext<App>()

    private fun home(mobile: String, beforeHome: () -> Unit = {}): HomeActivity {
        // The flag is set before login, so every home screen opened through this helper starts
        // from the same prompt setting.
        AppUserManager.isDontShowNotificationPrompt = true
        val next = loginByPhone(mobile)!!
        // beforeHome runs after login but before the home screen exists.
        beforeHome()
        val service = Robolectric.buildService(MessageService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MessageService::class.java), service.onBind(null))
        // Home is launched with the intent that login produced, not a bare one.
        return launch(HomeActivity::class.java, next).get()
    }

    private fun qr(text: String): Bitmap {
        // Encodes the text as a 240×240 bit matrix.
        val m = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
        // Index it maps to x = it % width and y = it / width; for example, with width 240, index
        // 481 is (1, 2). Set modules become black and the rest white.
        val px = IntArray(m.width * m.height) { if (m[it % m.width, it / m.width]) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(px, m.width, m.height, Bitmap.Config.ARGB_8888)
    }

    @Test
    fun pushClientIdReachesServer() {
        lateinit var cid: String
        // The client id arrives after login, before the home screen is open.
        val home = home("13800000631") {
            // Drains started services until the push service's intent turns up. When the queue
            // runs out first, nextStartedService returns null, the sequence ends, and first
            // throws.
            val started = generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == XlmIntentService::class.java.name }
            cid = started.getStringExtra("clientId")!!
            // The client id must not be on the server yet, before the service has handled its
            // intent.
            assertFalse(cid in server.clientIds(server.userId("13800000631")))
            // Runs the intent service by hand with the captured intent; AppUserManager must then
            // hold the id.
            Robolectric.buildIntentService(XlmIntentService::class.java, started).create().handleIntent()
            assertEquals(cid, AppUserManager.clientId)
        }
        // Once the home screen is open, the stored client id must reach the user's record on the
        // server.
        waitFor { cid in server.clientIds(server.userId("13800000631")) }
        home.finish()
    }

    @Test
    fun scannedInviteOpensJoinScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val home = home("13800000531")
        home.findViewById<View>(R.id.iv_conversation_add).performClick()
        // Follows first children down from the popup's content view until it reaches the
        // RecyclerView of menu items.
        val menu = generateSequence(shadowOf(app).latestPopupWindow.contentView) { (it as? android.view.ViewGroup)?.getChildAt(0) }.first { it is RecyclerView }
        // The popup is never laid out under the test, so measuring and laying it out at 600×600
        // creates the row views.
        menu.measure(MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY))
        menu.layout(0, 0, 600, 600)
        (menu as RecyclerView).getChildAt(2).performClick()
        // The scan is started for a result, so the intent is taken from the home activity's own
        // queue.
        val forScan = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals(QRCodeScanMultiFormatActivity::class.java.name, forScan.component?.className)
        val scan = launch(QRCodeScanMultiFormatActivity::class.java, forScan).get()
        val text = "group-invite?groupId=12&inviteCode=ab34&inviterId=5"
        // The generated QR frame goes straight to the analyser; a successful decode must finish
        // the screen with RESULT_OK.
        scan.cameraScan.analyzeFrame(qr(text))
        assertTrue(scan.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(scan).resultCode)
        assertEquals(text, shadowOf(scan).resultIntent.getStringExtra("SCAN_RESULT"))
        // Hands the scan result back to the home screen, which must then open the join screen.
        shadowOf(home).receiveResult(forScan, Activity.RESULT_OK, shadowOf(scan).resultIntent)
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val join = shadowOf(app).nextStartedActivity
        assertEquals(GroupInviteScanActivity::class.java.name, join.component?.className)
        // The join screen gets inviteCode as groupCode, plus inviterId 5; groupId 12 is not
        // asserted.
        assertEquals("ab34", join.getStringExtra("groupCode"))
        assertEquals(5, join.getIntExtra("inviterId", 0))
    }
}
