package cn.evbetec.app

import android.app.Activity
import android.content.ComponentName
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import cn.evbetec.app.biz.chat.ChatConversationManager
import cn.evbetec.app.core.MessageService
import cn.evbetec.app.data.entity.IMChatConversation
import cn.evbetec.app.ui.activity.chat.ChatDetailActivity
import cn.evbetec.app.ui.activity.xhome.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J19 chat screen, J21 recall, J22 group announcement, J23 image preview, J24 picked photos. */
@RunWith(RobolectricTestRunner::class)
class ChatTest : AppTest() {
    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()
    private var me = 0
    private var friend = 0

    /** Logs in a new user with a friend, opens the native home and connects its hub service. */
    private fun online(mobile: String): HomeActivity {
        me = server.createUser("u$mobile", "", mobile, "我$mobile")
        friend = server.createUser("f$mobile", "", "", "友$mobile")
        server.befriend(me, friend)
        val next = loginByPhone(mobile)
        val service = Robolectric.buildService(MessageService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MessageService::class.java), service.onBind(null))
        val home = launch(HomeActivity::class.java, next).get()
        waitFor { server.online(me) }
        return home
    }

    private fun open(home: Activity, conversation: IMChatConversation): ChatDetailActivity {
        ChatDetailActivity.start(home, conversation)
        val chat = launch(ChatDetailActivity::class.java, shadowOf(app).nextStartedActivity).get()
        return chat
    }

    private fun shown(chat: Activity) = texts(chat.findViewById<RecyclerView>(R.id.rvChat))

    @Test
    fun chatShowsHistorySendsTextAndReadReceipt() {
        val home = online("13811000001")
        server.sendText(friend, "friend", me, "你好")
        waitFor { ChatConversationManager.getConversationByUserId(friend)?.count == 1 }
        val chat = open(home, ChatConversationManager.getConversationByUserId(friend)!!)
        waitFor { "你好" in shown(chat) }
        waitFor { server.reads().keys.any { it.startsWith("$me:f") } }
        chat.findViewById<EditText>(R.id.etInput).setText("在吗")
        chat.findViewById<View>(R.id.btnSend).performClick()
        waitFor { "在吗" in shown(chat) }
        assertTrue(server.pushes(friend).any { (it["data"] as Map<*, *>)["content"].toString().contains("在吗") && (it["data"] as Map<*, *>)["mine"] == false })
        chat.findViewById<EditText>(R.id.etInput).setText("  ")
        chat.findViewById<View>(R.id.btnSend).performClick()
        assertEquals("不能发送空白消息", ShadowToast.getTextOfLatestToast())
        assertEquals(2, server.pushes(friend).count { it["type"] == "SendMessageAsync" })
    }
}
