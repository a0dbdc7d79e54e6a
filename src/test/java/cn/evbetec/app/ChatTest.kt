/*
 * Robolectric tests that drive the chat screens end to end against the test server. Each test logs
 * in a new user who already has one friend, opens the home screen with the message service bound,
 * and then sends or receives messages through server calls. The checks cover the text shown in the
 * chat RecyclerView, local conversation rows and the pushes the server recorded for the friend.
 * online must run first because it sets the me and friend ids that later server calls use. open
 * relies on ChatDetailActivity.start having queued an intent on the application shadow.
 */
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
import cn.evbetec.app.data.repository.IMChatConversationRepo
import cn.evbetec.app.ui.activity.chat.ChatDetailActivity
import cn.evbetec.app.ui.activity.xhome.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
    /**
     * Server user ids set by online. They stay 0 until a test calls it, and every server call
     * below uses them.
     */
    private var me = 0
    private var friend = 0

    /** Logs in a new user with a friend, opens the native home and connects its hub service. */
    private fun online(mobile: String): HomeActivity {
        // Each test passes a different mobile number because one server serves the whole run, so
        // the users made by other tests stay distinct from this one.
        me = server.createUser("u$mobile", "", mobile, "我$mobile")
        friend = server.createUser("f$mobile", "", "", "友$mobile")
        server.befriend(me, friend)
        // The intent for the screen opened after login is passed to the HomeActivity launch, so
        // home starts with what login handed it.
        val next = loginByPhone(mobile)
        val service = Robolectric.buildService(MessageService::class.java).create().get()
        // Robolectric does not connect bindService to a real service on its own. Registering the
        // binder of a MessageService built by hand lets the home screen's bind reach it.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MessageService::class.java), service.onBind(null))
        val home = launch(HomeActivity::class.java, next).get()
        // Returns only once the server counts the user as connected, so hub pushes sent after this
        // reach the app.
        waitFor { server.online(me) }
        return home
    }

    private fun open(home: Activity, conversation: IMChatConversation): ChatDetailActivity {
        ChatDetailActivity.start(home, conversation)
        // start only records the intent on the application shadow. nextStartedActivity takes it
        // off the queue, so each open call needs its own start.
        val chat = launch(ChatDetailActivity::class.java, shadowOf(app).nextStartedActivity).get()
        return chat
    }

    /**
     * Reads only the rows the RecyclerView has laid out as child views, not every adapter item.
     */
    private fun shown(chat: Activity) = texts(chat.findViewById<RecyclerView>(R.id.rvChat))

    @Test
    fun chatShowsHistorySendsTextAndReadReceipt() {
        val home = online("13811000001")
        server.sendText(friend, "friend", me, "你好")
        // polled without getConversationByUserId, which stores an empty row when none is there yet
        waitFor { IMChatConversationRepo.getInstance().getConversationByIdentifier("f-$friend")?.count == 1 }
        // Called only after the row with one unread message exists, so it returns that row.
        val chat = open(home, ChatConversationManager.getConversationByUserId(friend)!!)
        waitFor { "你好" in shown(chat) }
        // Opening the chat must make the app report a read to the server, seen as a key that
        // begins with my id followed by ':f'.
        waitFor { server.reads().keys.any { it.startsWith("$me:f") } }
        chat.findViewById<EditText>(R.id.etInput).setText("在吗")
        chat.findViewById<View>(R.id.btnSend).performClick()
        waitFor { "在吗" in shown(chat) }
        // The friend's push must carry the typed text in data.content, with data.mine false
        // because the message is not the friend's own.
        assertTrue(server.pushes(friend).any { (it["data"] as Map<*, *>)["content"].toString().contains("在吗") && (it["data"] as Map<*, *>)["mine"] == false })
        chat.findViewById<EditText>(R.id.etInput).setText("  ")
        chat.findViewById<View>(R.id.btnSend).performClick()
        // A whitespace-only input is refused on the client with this toast.
        assertEquals("不能发送空白消息", ShadowToast.getTextOfLatestToast())
        // The blank attempt adds no SendMessageAsync push, so the friend's count stays at two.
        assertEquals(2, server.pushes(friend).count { it["type"] == "SendMessageAsync" })
    }

    private fun send(chat: Activity, text: String) {
        chat.findViewById<EditText>(R.id.etInput).setText(text)
        chat.findViewById<View>(R.id.btnSend).performClick()
    }

    private fun row(chat: Activity, text: String): View {
        val rv = chat.findViewById<RecyclerView>(R.id.rvChat)
        // first throws at once if no laid-out row contains the text, so the test fails without
        // waiting.
        return (0 until rv.childCount).map { rv.getChildAt(it) }.first { text in texts(it) }
    }

    @Test
    fun recallRemovesMessageOnBothSides() {
        val home = online("13811000002")
        server.sendText(friend, "friend", me, "旧消息")
        waitFor { ChatConversationManager.getConversationByUserId(friend) != null }
        val conversation = ChatConversationManager.getConversationByUserId(friend)!!
        var chat = open(home, conversation)
        waitFor { "旧消息" in shown(chat) }
        // A long press on the friend's message opens no popup, so only the user's own message
        // offers a menu.
        row(chat, "旧消息").performLongClick()
        assertNull(shadowOf(app).latestPopupWindow)
        send(chat, "说错了")
        waitFor { "说错了" in shown(chat) }
        row(chat, "说错了").performLongClick()
        // latestPopupWindow now holds the menu for the user's own message, and its content view is
        // the menu list.
        val menu = shadowOf(app).latestPopupWindow.contentView as RecyclerView
        // Measuring and laying out the list by hand makes it create the item views that texts and
        // getChildAt need.
        menu.measure(0, 0); menu.layout(0, 0, 200, 200)
        // The menu has exactly one entry, the recall action.
        assertEquals(listOf("撤回"), texts(menu))
        menu.getChildAt(0).performClick()
        waitFor { server.pushes(friend).any { it["type"] == "RemoveFriendMessageAsync" } }
        // The conversation preview switches to the own-recall notice once the server has relayed
        // the removal.
        waitFor { ChatConversationManager.getConversationByUserId(friend)?.lastMsg?.contains("你撤回了一条消息") == true }
        // sendText returns the server's id for the message, and the hub removal below targets that
        // id.
        val cid = server.sendText(friend, "friend", me, "收回这句")
        waitFor { "收回这句" in shown(chat) }
        // Acts as the friend recalling that message, through a hub call made on the friend's side.
        server.hub(friend, "RemoveFriendMessageAsync", cid)
        // The preview then shows the other-party recall notice, which differs from the own-recall
        // text above.
        waitFor { ChatConversationManager.getConversationByUserId(friend)?.lastMsg?.contains("对方撤回了一条消息") == true }
        // Reopening rebuilds the list, so the check shows both recalled messages are gone and the
        // older message is still there.
        chat = open(home, conversation)
        waitFor { "旧消息" in shown(chat) }
        assertTrue("说错了" !in shown(chat) && "收回这句" !in shown(chat))
    }

    @Test
    fun pickedPhotoIsUploadedSentAndPreviewed() {
        val home = online("13811000003")
        server.sendText(friend, "friend", me, "发张图")
        waitFor { ChatConversationManager.getConversationByUserId(friend) != null }
        val chat = open(home, ChatConversationManager.getConversationByUserId(friend)!!)
        // Grants both the newer media-image permission and the older storage permission, so the
        // album button can go ahead whichever one the app checks at the running SDK level.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_EXTERNAL_STORAGE)
        // Writes a small PNG into the cache directory. Its file URI is handed back below as the
        // picker's result.
        val png = java.io.File(app.cacheDir, "pick.png").apply { writeBytes(java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==")) }
        chat.findViewById<View>(R.id.ivAlbum).performClick()
        waitFor { shadowOf(chat).peekNextStartedActivityForResult() != null }
        val pick = shadowOf(chat).nextStartedActivityForResult
        // Answers the exact request the album button started, with RESULT_OK and the PNG's file
        // URI as data.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, android.content.Intent().setData(android.net.Uri.fromFile(png)))
        // Upload and send finish off the main thread. The wait ends once the friend's push content
        // mentions multiple-pictures.
        waitFor { server.pushes(friend).any { (it["data"] as Map<*, *>)["content"].toString().contains("multiple-pictures") } }
        // The sent content must carry the picture's width and height, both expected to be 1.
        assertTrue(server.pushes(friend).any { (it["data"] as Map<*, *>)["content"].toString().contains("\"width\":1,\"height\":1") })
        val rv = chat.findViewById<RecyclerView>(R.id.rvChat)
        lateinit var grid: com.hjq.widget.nineGrid.NineGridImageView
        waitFor {
            // Searches every laid-out row for a visible nine-grid view that already has image
            // children.
            val found = (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<com.hjq.widget.nineGrid.NineGridImageView>(R.id.nineGridView) }
                .firstOrNull { it.visibility == View.VISIBLE && it.childCount > 0 }
            // Stores the found grid and ends the wait. The lateinit is read only after waitFor
            // returns.
            found?.let { grid = it } != null
        }
        grid.getChildAt(0).performClick()
        val intent = shadowOf(app).nextStartedActivity
        // The preview intent carries a single image URL. It must point under /upload/ and return
        // data when fetched, which shows the upload reached the server.
        val url = intent.getStringArrayListExtra("imageList")!!.single()
        assertTrue(url.contains("/upload/"))
        assertTrue(java.net.URL(url).readBytes().isNotEmpty())
        val preview = launch(cn.evbetec.app.ui.activity.image.ImagePreviewActivity::class.java, intent).get()
        // The indicator shows position over count, so a single image shows 1/1.
        assertEquals("1/1", preview.findViewById<android.widget.TextView>(R.id.tv_image_preview_indicator).text.toString())
    }

    @Test
    fun groupAnnouncementIsSavedAndShownInChat() {
        val home = online("13811000004")
        // Creates the group on the server with me and the friend. The local conversation row
        // appears only after the app learns of the group.
        val group = server.createGroup(me, friend)
        waitFor { cn.evbetec.app.data.repository.IMChatConversationRepo.getInstance().getConversationByIdentifier("g-$group") != null }
        val edit = launch(cn.evbetec.app.ui.activity.group.GroupProfileNoticeEditActivity::class.java,
            android.content.Intent(app, cn.evbetec.app.ui.activity.group.GroupProfileNoticeEditActivity::class.java).putExtra("groupId", group)).get()
        edit.findViewById<EditText>(R.id.editText).setText("周五开会")
        // The title bar's third child is the right-hand action. It must show the save label before
        // it is clicked.
        assertEquals("保存", (edit.getTitleBar()!!.getChildAt(2) as android.widget.TextView).text.toString())
        (edit.getTitleBar()!!.getChildAt(2)).performClick()
        waitFor { edit.isFinishing }
        // Saving finishes the screen and returns the text under the result key.
        assertEquals("周五开会", shadowOf(edit).resultIntent.getStringExtra("result"))
        // Builds an announcement message body by hand with the groupPulletin msgType, then sends
        // it to the group from the friend's side through the hub.
        val content = "{\"msgType\":\"groupPulletin\",\"content\":\"周五开会\"}"
        server.hub(friend, "SendMessageAsync", mapOf("mine" to mapOf("content" to content, "mine" to true), "to" to mapOf("id" to group, "type" to "group")))
        val repo = cn.evbetec.app.data.repository.IMChatConversationRepo.getInstance()
        // Waits until the announcement is stored as at least one message in the group
        // conversation.
        waitFor { (repo.getConversationByIdentifier("g-$group")?.count ?: 0) > 0 }
        val chat = open(home, repo.getConversationByIdentifier("g-$group")!!)
        // In the group chat, the title bar's right text view carries an end compound drawable.
        assertTrue((chat.getTitleBar()!!.getChildAt(2) as android.widget.TextView).compoundDrawablesRelative[2] != null)
        // Opening the group chat shows a dialog whose view tree holds the announcement text.
        waitFor { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue("周五开会" in texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView))
    }
}
