/*
 * Covers group features end to end against the local test server. It creates a group, lists
 * groups, edits a group's profile, clears history, opens the invite poster, quits, and handles
 * group events started by other members. Each scenario first builds users, friendships and often a
 * group with helper functions, then logs the owner in and waits for the hub connection. The tests
 * drive screens by clicking views, then check three things: the server's private group state (read
 * by reflection), the app's local group store (read on the IO dispatcher), and what the screens
 * show. Hub messages sent as another user stand in for events coming from other members.
 */
package cn.evbetec.app

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.hjq.widget.layout.SettingBar
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf
import androidx.test.core.app.ApplicationProvider
import cn.evbetec.app.data.repository.IMChatLogRepo
import cn.evbetec.app.ui.activity.group.GroupChatListActivity
import cn.evbetec.app.ui.activity.group.GroupProfileActivity
import cn.evbetec.app.ui.activity.group.GroupProfileNoticeEditActivity
import server.StandInServer
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import cn.evbetec.app.core.MessageService
import cn.evbetec.app.data.repository.IMGroupRepo
import cn.evbetec.app.signalr.SignalrManager
import cn.evbetec.app.ui.activity.group.GroupChatCreateActivity
import cn.evbetec.app.ui.activity.xhome.HomeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import zw.signalr.enums.ConnectionStatus

/** J29-J43 groups: screens driven against the stand-in server, its hub pushes handled by the app. */
@RunWith(RobolectricTestRunner::class)
class GroupTest : AppTest() {


    /** A fresh user on the server; returns its id. */
    private fun user(nick: String): Int {
        // Builds an 11-digit mobile from the prefix plus the last four digits of nanoTime,
        // zero-padded. For example, a nanoTime ending in 0042 gives 13700000042. The username is
        // that mobile prefixed with "u".
        val mobile = "1370000" + (System.nanoTime() % 10000).toString().padStart(4, '0')
        return server.createUser("u$mobile", "pw", mobile, nick)
    }

    /** Logs in as [id] through the phone screen and connects the hub as the app's message service does. */
    private fun online(id: Int) {
        // The phone number comes from the server's user record, so the login matches the id
        // created by user().
        loginByPhone(server.userInfo(id)["Mobile"] as String)
        val service = Robolectric.buildService(MessageService::class.java).create().get()
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // Robolectric does not create services on bind, so the built service's binder is
        // registered for the MessageService component before the app binds to it.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MessageService::class.java), service.onBind(null))
        // Waits for both sides to agree: the client reports CONNECTED and the server lists the
        // user as online.
        waitFor { SignalrManager.connectionStatus == ConnectionStatus.CONNECTED && server.online(id) }
    }

    /** Owner with two friends, logged in. */
    private fun ownerWithFriends(): IntArray {
        // Only the owner logs in. The two friends exist only on the server and are used as group
        // members or as message senders.
        val me = user("群主"); val a = user("甲"); val b = user("乙")
        server.befriend(me, a); server.befriend(me, b)
        online(me)
        return intArrayOf(me, a, b)
    }

    /**
     * Blocks the test thread on the IO dispatcher. The tests treat a null result as "group not
     * stored locally" and wait for it to appear or disappear.
     */
    private fun localGroup(id: Int) = runBlocking(Dispatchers.IO) { IMGroupRepo.getInstance().getGroupById(id) }

    private fun RecyclerView.row(i: Int): View {
        // A measure spec of 0 is UNSPECIFIED. Laying the list out at 1080x4000 binds the rows, so
        // the view holder lookup finds them instead of returning null.
        measure(0, 0); layout(0, 0, 1080, 4000)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    @Test
    fun createGroupWithTwoFriends() {
        val (_, a, b) = ownerWithFriends()
        val screen = launch(GroupChatCreateActivity::class.java).get()
        val rv = screen.findViewById<RecyclerView>(R.id.rv)
        // Two friends give exactly two selectable rows.
        waitFor { rv.adapter!!.itemCount == 2 }
        screen.findViewById<View>(R.id.btnCreate).performClick()
        // Pressing create with nothing ticked must send nothing to the friends.
        assertTrue(server.pushes(a).isEmpty())
        for (i in 0..1) rv.row(i).findViewById<CheckBox>(R.id.checkbox).performClick()
        screen.findViewById<View>(R.id.btnCreate).performClick()
        waitFor { screen.isFinishing }
        val push = server.pushes(a).first { it["type"] == "CreateGroupAsync" }
        // Accepts the id whether the JSON layer gave an integer or a floating form. For example,
        // "12.0" becomes 12.
        val gid = (push["data"] as Map<*, *>)["groupId"].toString().toDouble().toInt()
        assertTrue(server.pushes(b).any { it["type"] == "CreateGroupAsync" })
        waitFor { localGroup(gid) != null }
        // The creator's stored authority must be Owner.
        assertEquals("Owner", localGroup(gid)!!.authority)
    }

    /**
     * Reads the server's private groups map by reflection, keyed by group id. Returns null for an
     * unknown id.
     */
    private fun srvGroup(id: Int): Any? =
        (StandInServer::class.java.getDeclaredField("groups").apply { isAccessible = true }.get(server) as Map<*, *>)[id]

    /**
     * getDeclaredField looks only at the object's own class, so inherited fields are not found.
     */
    private fun Any.f(name: String): Any? = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)

    /**
     * Member map keyed by user id. The value is an array: index 0 is the authority and index 1 is
     * the group nickname, as the checks further down use it.
     */
    private fun members(gid: Int) = srvGroup(gid)!!.f("members") as Map<*, *>

    /** Owner with two friends in a group the owner made through the hub; returns {gid, me, a, b}. */
    private fun group(): IntArray {
        val (me, a, b) = ownerWithFriends()
        // The server creates the group with the owner and both friends. The local copy arrives
        // only through the hub, so the helper waits for it.
        val gid = server.createGroup(me, a, b)
        waitFor { localGroup(gid) != null }
        return intArrayOf(gid, me, a, b)
    }

    private fun profile(gid: Int) =
        launch(GroupProfileActivity::class.java, Intent().putExtra(GroupProfileActivity.EXTRA_GROUP_ID, gid)).get()
            .also { p -> waitFor { p.findViewById<SettingBar>(R.id.sbGroupName).rightText.isNotEmpty() } }

    /** Types into the input dialog on top and confirms it. */
    private fun input(text: String) {
        // Acts on the dialog shown most recently, so it must be called right after the click that
        // opens it.
        val d = ShadowDialog.getLatestDialog()
        d.findViewById<EditText>(R.id.et_input_message).setText(text)
        d.findViewById<View>(R.id.tv_ui_confirm).performClick()
    }

    private fun confirm() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ui_confirm).performClick()

    /**
     * Each call removes the oldest queued started-activity intent. Repeated calls walk through the
     * queue, and null means the queue is empty.
     */
    private fun nextStarted(): Intent? = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity

    @Test
    fun groupListShowsGroupsAndOpensChat() {
        val (gid) = group()
        val all = runBlocking(Dispatchers.IO) { IMGroupRepo.getInstance().getAllGroups() }
        val list = launch(GroupChatListActivity::class.java).get()
        val rv = list.findViewById<RecyclerView>(R.id.rvGroupChatList)
        // One row per group plus one extra row. For example, 3 groups give 4 items, and the row at
        // index 3 must mention "3".
        waitFor { rv.adapter!!.itemCount == all.size + 1 }
        val at = all.indexOfFirst { it.id == gid }
        assertTrue(texts(rv.row(at)).contains(all[at].groupname))
        assertTrue(texts(rv.row(all.size)).toString(), texts(rv.row(all.size)).any { it.contains("${all.size}") })
        // Throws away one queued intent so that older launches are less likely to satisfy the wait
        // below.
        nextStarted()
        rv.row(at).performClick()
        // Keeps popping intents until one targets ChatDetailActivity.
        waitFor { nextStarted()?.component?.className?.endsWith("ChatDetailActivity") == true }
    }

    @Test
    fun profileChangesNameJoinTypeNicknameAndNotice() {
        val (gid, me, a) = group()
        val p = profile(gid)
        p.findViewById<View>(R.id.sbGroupName).performClick()
        input("新群名")
        // The rename must reach the server first, then come back into the local store.
        waitFor { srvGroup(gid)!!.f("name") == "新群名" }
        waitFor { localGroup(gid)!!.groupname == "新群名" }
        p.findViewById<View>(R.id.sbGroupEnterWay).performClick()
        val menu = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_menu_list)
        // The third menu row is the option the server then records as "Verify".
        menu.row(2).performClick()
        waitFor { srvGroup(gid)!!.f("addType") == "Verify" }
        waitFor { localGroup(gid)!!.addtype == "Verify" }
        p.findViewById<View>(R.id.sbGroupNickname).performClick()
        input("老大")
        waitFor { p.findViewById<SettingBar>(R.id.sbGroupNickname).rightText.toString() == "老大" }
        // The nickname is stored at index 1 of the owner's member entry on the server.
        assertEquals("老大", (members(gid)[me] as Array<*>)[1])
        // A freshly opened profile must show the nickname as well, not only the screen that was
        // edited.
        profile(gid).also { q -> waitFor { q.findViewById<SettingBar>(R.id.sbGroupNickname).rightText.toString() == "老大" } }
        p.findViewById<View>(R.id.sbGroupName).performClick()
        input("新群名")
        // Entering the same name a second time leaves the server name as it was. This is checked
        // right away, without waiting.
        assertEquals("新群名", srvGroup(gid)!!.f("name"))
        p.findViewById<View>(R.id.sbGroupNotice).performClick()
        // Drains all queued intents and keeps the last one, the intent the notice click started.
        // last() throws if nothing was started.
        val intent = generateSequence { nextStarted() }.last()
        val notice = launch(GroupProfileNoticeEditActivity::class.java, intent).get()
        notice.findViewById<EditText>(R.id.editText).setText("明天开会")
        // The title bar's third child is clicked to submit the notice.
        notice.getTitleBar()!!.getChildAt(2).performClick()
        waitFor { notice.isFinishing }
        assertEquals("明天开会", srvGroup(gid)!!.f("notice"))
        // The editor was launched separately, so its result intent is handed to the profile by
        // hand, as if it came back from the launch.
        shadowOf(p).receiveResult(intent, Activity.RESULT_OK, shadowOf(notice).resultIntent)
        assertEquals("明天开会", p.findViewById<TextView>(R.id.tvNotice).text.toString())
        // The other member receives a push that contains the new notice text.
        waitFor { server.pushes(a).any { it.toString().contains("明天开会") } }
        val joined = server.createGroup(a, me)
        waitFor { localGroup(joined) != null }
        // A message of type groupPulletin sent by the group's owner updates the notice stored for
        // that group on this client.
        server.hub(a, "SendMessageAsync", mapOf("mine" to mapOf("content" to """{"msgType":"groupPulletin","content":"后天放假"}"""), "to" to mapOf("id" to joined, "type" to "group")))
        waitFor { localGroup(joined)!!.notice == "后天放假" }
    }

    @Test
    fun clearHistoryPosterAndQuit() {
        val (gid, me, a) = group()
        server.sendText(a, "group", gid, "大家好")
        // The history must be stored locally before clearing it means anything.
        waitFor { runBlocking(Dispatchers.IO) { IMChatLogRepo.getInstance().getChatLogsByGroupId(gid) }.isNotEmpty() }
        val p = profile(gid)
        p.findViewById<View>(R.id.sbGroupClearChatHistory).performClick()
        confirm()
        waitFor { runBlocking(Dispatchers.IO) { IMChatLogRepo.getInstance().getChatLogsByGroupId(gid) }.isEmpty() }
        // Discards one queued intent so that the next read returns the poster launch.
        nextStarted()
        p.findViewById<View>(R.id.sbGroupInvitePoster).performClick()
        val web = nextStarted()!!
        // The extras must contain both the poster path and the groupId query for this group.
        assertTrue(web.extras.toString(), web.extras.toString().contains("group-invite-poster") && web.extras.toString().contains("groupId=$gid"))
        p.findViewById<View>(R.id.btnQuitGroup).performClick()
        confirm()
        waitFor { p.isFinishing }
        // Quitting removes the owner from the server's member map and, after that, from the local
        // store.
        assertTrue(!members(gid).containsKey(me))
        waitFor { localGroup(gid) == null }
    }

    @Test
    fun eventsByOthersAddAndRemoveMyGroup() {
        val (me, a, b) = ownerWithFriends()
        val home = launch(HomeActivity::class.java).get()
        // Re-reads the conversation list texts on every call, so waits see fresh content.
        val list = { texts(home.findViewById(R.id.rv_conversation_list)) }
        val gid = server.createGroup(a, me, b)
        waitFor { localGroup(gid) != null }
        // The group was made by a, so this user's stored authority is Member.
        assertEquals("Member", localGroup(gid)!!.authority)
        val name = localGroup(gid)!!.groupname
        waitFor { name in list() }
        server.hub(a, "ChangeGroupUserAuthorityAsync", gid, me)
        val c = user("丙")
        // Puts c straight into the server's member map, with authority Member and an empty
        // nickname, without any hub call.
        @Suppress("UNCHECKED_CAST") (members(gid) as MutableMap<Int, Array<String>>)[c] = arrayOf("Member", "")
        // A temporary message of type scan-qrcode-join naming inviter a and invitee c. The
        // conversation list then shows a join line built from c's nickname.
        server.hub(c, "SendMessageTempAsync", mapOf("mine" to mapOf("content" to """{"msgType":"scan-qrcode-join","data":{"inviterId":$a,"inviteeId":$c}}"""), "to" to mapOf("id" to gid, "type" to "group")))
        waitFor { "丙 通过扫分享码进群" in list() }
        server.hub(a, "RemoveGroupUserAsync", gid, listOf(me))
        waitFor { localGroup(gid) == null }
        assertTrue(!members(gid).containsKey(me))
        // After removal, the local group is gone, but the conversation list still shows the group
        // name together with the removal notice.
        waitFor { "你已被管理员移出群聊" in list() && name in list() }
    }
}
