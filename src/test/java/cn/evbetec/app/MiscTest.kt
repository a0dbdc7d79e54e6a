package cn.evbetec.app

import androidx.test.core.app.ApplicationProvider
import cn.evbetec.app.core.App
import cn.evbetec.app.data.AppDatabase
import cn.evbetec.app.data.entity.IMChatConversation
import cn.evbetec.app.data.entity.IMChatLog
import cn.evbetec.app.data.repository.IMChatConversationRepo
import cn.evbetec.app.data.repository.IMChatLogRepo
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
        AppDatabase.closeDatabase()
        val db = AppDatabase.getInstance(77)
        val conversations = IMChatConversationRepo(db.imChatConversationDao())
        val logs = IMChatLogRepo(db.imChatLogDao())
        conversations.insertConversation(IMChatConversation("f-8", friendId = 8, count = 2))
        logs.insertChatLogs(listOf(IMChatLog(cid = 1, type = "friend", fromid = 8, id = 77, timestamp = 1, content = "hi"),
            IMChatLog(cid = 2, type = "friend", fromid = 77, id = 8, timestamp = 2, mine = true, content = "yo")))
        conversations.updateConversationLastMsg("f-8", "yo")
        assertEquals("yo", conversations.getConversationByIdentifier("f-8")?.lastMsg)
        assertEquals(2, conversations.getTotalUnreadCount())
        assertEquals(listOf("hi"), logs.getChatLogsBySenderId(8).map { it.content })
        assertTrue(logs.getChatLogById(2)!!.mine)
        assertTrue(ApplicationProvider.getApplicationContext<App>().getDatabasePath("evbetec-db-77").exists())
        AppDatabase.closeDatabase()
        // Another user's database holds none of it; with no user logged in there is no database to open.
        val other = IMChatConversationRepo(AppDatabase.getInstance(78).imChatConversationDao())
        assertNull(other.getConversationByIdentifier("f-8"))
        assertEquals(0, other.getTotalUnreadCount())
        AppDatabase.closeDatabase()
        assertEquals("用户不存在，请先登录", runCatching { AppDatabase.getInstance() }.exceptionOrNull()?.message)
    }

    @Test
    fun startedAppCarriesHuaweiChannel() {
        val app = ApplicationProvider.getApplicationContext<App>()
        assertEquals("huawei", Bridger.getPackageChannel().name)
        val view = PackInfoView(app)
        val pack = view.findViewById<TextView>(R.id.tv_pack_info)
        assertEquals(View.VISIBLE, pack.visibility)
        assertEquals("cn.evbetec.npdd - 1.3.5 - huawei - 1 - product", pack.text.toString())
    }
}
