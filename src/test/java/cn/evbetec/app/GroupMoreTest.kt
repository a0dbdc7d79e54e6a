/*
 * Robolectric tests for group member and message management. Each test builds a group on the test
 * server with the owner logged in and connected, opens the group profile to fill the member cache,
 * then drives one management screen. Results are checked in the server's member map or in a local
 * repository. Server state is read by reflection on the private groups field, and each member
 * entry is an array whose first element is the role. Most checks wait because server replies and
 * hub pushes arrive asynchronously.
 */
package cn.evbetec.app

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import cn.evbetec.app.biz.chat.ChatConversationManager
import cn.evbetec.app.biz.im.GroupMemberManager
import cn.evbetec.app.core.MessageService
import cn.evbetec.app.data.repository.IMGroupRepo
import cn.evbetec.app.signalr.SignalrManager
import cn.evbetec.app.ui.activity.chat.ChatDetailActivity
import cn.evbetec.app.ui.activity.group.GroupChatAddRemoveActivity
import cn.evbetec.app.ui.activity.group.msgs.GroupProfileMsgsKickoutMemberActivity
import cn.evbetec.app.ui.activity.group.msgs.GroupProfileMsgsRevokeActivity
import cn.evbetec.app.ui.activity.group.GroupSysMsgActivity
import cn.evbetec.app.ui.activity.group.GroupChatBlockActivity
import cn.evbetec.app.data.repository.IMChatConversationRepo
import cn.evbetec.app.data.repository.IMChatLogRepo
import cn.evbetec.app.data.repository.IMGroupMemberBlockLogRepo
import cn.evbetec.app.data.repository.IMGroupMemberQuitLogRepo
import cn.evbetec.app.ui.activity.group.GroupChatChangeAuthorityActivity
import cn.evbetec.app.ui.activity.group.GroupMemberSelectorActivity
import cn.evbetec.app.ui.activity.group.GroupProfileActivity
import com.hjq.widget.layout.SettingBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.StandInServer
import zw.signalr.enums.ConnectionStatus

/** J32-J39 group member and message management, driven against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class GroupMoreTest : AppTest() {

    private fun user(nick: String): Int {
        // Same scheme as the join tests but with its own prefix. For example, a nanoTime ending in
        // 7 gives 13710000007.
        val mobile = "1371000" + (System.nanoTime() % 10000).toString().padStart(4, '0')
        return server.createUser("u$mobile", "pw", mobile, nick)
    }

    /** Owner logged in with the hub connected, in a group with two friends; returns {gid, me, a, b}. */
    private fun group(vararg friends: Int): IntArray {
        // The second friend's nick holds double quotes, so later checks see quote characters pass
        // through screens and the JSON preview.
        val me = user("群主"); val a = user("甲"); val b = user("\"乙\"")
        // Extra users passed in become friends but are not put in the group, so inviteFriend can
        // offer them.
        for (f in friends + a + b) server.befriend(me, f)
        loginByPhone(server.userInfo(me)["Mobile"] as String)
        Robolectric.buildService(MessageService::class.java).create()
        // The group is created only after the hub is connected, so the wait below can see it
        // arrive locally.
        waitFor { SignalrManager.connectionStatus == ConnectionStatus.CONNECTED && server.online(me) }
        val gid = server.createGroup(me, a, b)
        waitFor { runBlocking(Dispatchers.IO) { IMGroupRepo.getInstance().getGroupById(gid) } != null }
        // Callers destructure this array, so the order is fixed: group id, owner, a, b.
        return intArrayOf(gid, me, a, b)
    }

    /** Opens the group profile, which loads the member cache the member screens read. */
    private fun profile(gid: Int) =
        launch(GroupProfileActivity::class.java, Intent().putExtra(GroupProfileActivity.EXTRA_GROUP_ID, gid)).get()
            .also { p -> waitFor { p.findViewById<SettingBar>(R.id.sbGroupName).rightText.isNotEmpty() && GroupMemberManager.getGroupMembers(gid) != null } }

    private fun members(gid: Int): Map<*, *> {
        // The !! fails the test if the server has no such group. members maps a user id to an
        // array whose first element is the role, which setAndUnsetAdmin reads.
        val g = (StandInServer::class.java.getDeclaredField("groups").apply { isAccessible = true }.get(server) as Map<*, *>)[gid]!!
        return g.javaClass.getDeclaredField("members").apply { isAccessible = true }.get(g) as Map<*, *>
    }

    private fun RecyclerView.row(i: Int): View {
        // Lays the list out large enough that every row has a bound view holder.
        measure(0, 0); layout(0, 0, 1080, 4000)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    @Test
    fun memberListShowsSections() {
        // Destructuring takes only the group id.
        val (gid) = group()
        profile(gid)
        val s = launch(GroupMemberSelectorActivity::class.java, Intent().putExtra("groupId", gid)).get()
        val rv = s.findViewById<RecyclerView>(R.id.rv_group_members)
        waitFor { (rv.adapter?.itemCount ?: 0) > 0 }
        val shown = texts(rv.apply { measure(0, 0); layout(0, 0, 1080, 4000) })
        // The owner section counts one person and the member section two, which matches the group
        // built above.
        assertTrue(shown.toString(), shown.any { it.contains("群主、群管理(1人)") } && shown.any { it.contains("群成员(2人)") })
        assertTrue(shown.toString(), shown.contains("甲") && shown.contains("\"乙\""))
    }

    @Test
    fun removeMember() {
        val (gid, _, a) = group()
        profile(gid)
        // addOrRemove -1 opens remove mode, which lists the two members other than the owner.
        val s = launch(GroupChatAddRemoveActivity::class.java, Intent().putExtra("groupId", gid).putExtra("addOrRemove", -1)).get()
        val rv = s.findViewById<RecyclerView>(R.id.rv)
        waitFor { rv.adapter!!.itemCount == 2 }
        // Row order is not fixed, so the test looks up which of the first two rows shows a.
        val at = (0..1).first { texts(rv.row(it)).contains("甲") }
        rv.row(at).findViewById<CheckBox>(R.id.checkbox).performClick()
        s.findViewById<View>(R.id.btnDone).performClick()
        waitFor { !members(gid).containsKey(a) }
        waitFor { s.isFinishing }
    }

    @Test
    fun inviteFriend() {
        val c = user("丙")
        val (gid) = group(c)
        profile(gid)
        // addOrRemove 1 opens invite mode, which lists a single row here: c, the friend not yet in
        // the group.
        val s = launch(GroupChatAddRemoveActivity::class.java, Intent().putExtra("groupId", gid).putExtra("addOrRemove", 1)).get()
        val rv = s.findViewById<RecyclerView>(R.id.rv)
        waitFor { rv.adapter!!.itemCount == 1 }
        assertTrue(texts(rv.row(0)).contains("丙"))
        rv.row(0).findViewById<CheckBox>(R.id.checkbox).performClick()
        s.findViewById<View>(R.id.btnDone).performClick()
        waitFor { members(gid).containsKey(c) }
        waitFor { s.isFinishing }
        assertEquals("邀请加入群聊成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun setAndUnsetAdmin() {
        val (gid, _, a) = group()
        profile(gid)
        val s = launch(GroupChatChangeAuthorityActivity::class.java, Intent().putExtra("groupId", gid)).get()
        val rv = s.findViewById<RecyclerView>(R.id.rv)
        waitFor { rv.adapter!!.itemCount == 2 }
        val at = (0..1).first { texts(rv.row(it)).contains("甲") }
        rv.row(at).findViewById<View>(R.id.btnManage).performClick()
        // The server records Admin in the first slot of a's member array.
        waitFor { (members(gid)[a] as Array<*>)[0] == "Admin" }
        waitFor { rv.row(at).findViewById<View>(R.id.btnCancelManage).visibility == View.VISIBLE }
        val mine = { runBlocking(Dispatchers.IO) { IMGroupRepo.getInstance().getGroupById(gid) }!!.authority }
        // Waits up to two seconds for any change to the owner's stored authority and ignores the
        // timeout. The assert then shows it stayed Owner after a was made admin.
        runCatching { waitFor(2) { mine() != "Owner" } }
        assertEquals("Owner", mine())
        rv.row(at).findViewById<View>(R.id.btnCancelManage).performClick()
        waitFor { (members(gid)[a] as Array<*>)[0] == "Member" }
    }

    @Test
    fun hideMessagesOfMember() {
        val (gid, _, a) = group()
        server.sendText(a, "group", gid, "大家好")
        // a's message is stored before the screen opens, and the screen then lists exactly one
        // member, a.
        waitFor { runBlocking(Dispatchers.IO) { IMChatLogRepo.getInstance().getChatLogsByGroupId(gid) }.isNotEmpty() }
        profile(gid)
        val s = launch(GroupChatBlockActivity::class.java, Intent().putExtra("groupId", gid)).get()
        val rv = s.findViewById<RecyclerView>(R.id.rv)
        waitFor { rv.adapter!!.itemCount == 1 }
        assertTrue(texts(rv.row(0)).contains("甲"))
        // Hiding is recorded in the local block log repository, so the check reads that rather
        // than the server.
        val blocked = { runBlocking(Dispatchers.IO) { IMGroupMemberBlockLogRepo.getInstance().isPlayerBlocked(gid, a) } }
        rv.row(0).findViewById<View>(R.id.btnBlock).performClick()
        waitFor { blocked() }
        waitFor { rv.row(0).findViewById<View>(R.id.btnCancelBlock).visibility == View.VISIBLE }
        rv.row(0).findViewById<View>(R.id.btnCancelBlock).performClick()
        waitFor { !blocked() }
    }

    @Test
    fun approveJoinRequest() {
        val (gid, me, a) = group()
        val c = user("丙"); val d = user("丁")
        val g = (StandInServer::class.java.getDeclaredField("groups").apply { isAccessible = true }.get(server) as Map<*, *>)[gid]!!
        // Switching the group to Verify makes the invite below produce join requests instead of
        // adding c and d, as the assert after it shows.
        g.javaClass.getDeclaredField("addType").apply { isAccessible = true }.set(g, "Verify")
        // Member a invites c and d over the hub, which leads to two request rows.
        server.hub(a, "GroupAddFriendAsync", gid, listOf(c, d))
        val s = launch(GroupSysMsgActivity::class.java).get()
        val rv = s.findViewById<RecyclerView>(R.id.rv)
        waitFor { (rv.adapter?.itemCount ?: 0) == 2 }
        val name = runBlocking(Dispatchers.IO) { IMGroupRepo.getInstance().getGroupById(gid) }!!.groupname
        // The request line names c and the group's locally stored name.
        waitFor { "丙 申请加入群聊 $name" in texts(rv) }
        assertTrue(!members(gid).containsKey(c) && !members(gid).containsKey(d))
        rv.row(0).findViewById<View>(R.id.btn_accept).performClick()
        // Accepting the first row adds one member and removes that request. That makes four
        // members in all: owner, a, b and c.
        waitFor { rv.adapter!!.itemCount == 1 && members(gid).size == 4 }
        rv.row(0).findViewById<View>(R.id.btn_accept).performClick()
        waitFor { members(gid).containsKey(c) && members(gid).containsKey(d) }
        // Once both requests are accepted the list is empty, and the owner has received an
        // AllowAddGroupAsync push.
        waitFor { rv.adapter!!.itemCount == 0 && server.pushes(me).any { it["type"] == "AllowAddGroupAsync" } }
        // Runs the looper one more second so late callbacks finish before the test ends and
        // statics are reset.
        runCatching { waitFor(1) { false } }
    }

    @Test
    fun recallAndRemovalLogs() {
        val (gid, me, a, b) = group()
        val cid = server.sendText(b, "group", gid, "撤回我")
        waitFor { runBlocking(Dispatchers.IO) { IMChatLogRepo.getInstance().getChatLogsByGroupId(gid) }.isNotEmpty() }
        // Opens the group chat from a bare Activity. The next line takes the intent this queues.
        ChatDetailActivity.start(launch(Activity::class.java).get(), runBlocking { ChatConversationManager.getConversationByGroupId(gid) }!!)
        val chat = launch(ChatDetailActivity::class.java, shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity).get()
        waitFor { "撤回我" in texts(chat.findViewById<RecyclerView>(R.id.rvChat)) }
        server.hub(b, "RemoveGroupMessageAsync", cid, gid)
        // The chat line names the member who recalled the message, with the nick's quotes shown as
        // typed.
        waitFor { "\"乙\" 撤回了一条消息" in texts(chat.findViewById<RecyclerView>(R.id.rvChat)) }
        // The conversation preview is JSON. Parsing it and reading content must give the quoted
        // nick followed by the recall text. A parse failure gives null and keeps the wait going.
        waitFor { runBlocking(Dispatchers.IO) { IMChatConversationRepo.getInstance().getConversationByIdentifier("g-$gid") }!!.lastMsg
            .let { runCatching { JSONObject(it).getString("content") }.getOrNull() == "\"乙\": 撤回了一条消息" } }
        // The owner removes a over the hub.
        server.hub(me, "RemoveGroupUserAsync", gid, listOf(a))
        waitFor { !members(gid).containsKey(a) }
        // Waits until b's recalled message shows as revoked in the local log before the log
        // screens open.
        waitFor { runBlocking(Dispatchers.IO) { IMChatLogRepo.getInstance().getChatLogsByGroupId(gid) }.any { it.isRevoke } }
        profile(gid)
        // The recall log screen must list b and the kick-out screen a, each in exactly one row.
        for ((cls, who) in listOf(GroupProfileMsgsRevokeActivity::class.java to "乙", GroupProfileMsgsKickoutMemberActivity::class.java to "甲")) {
            val s = launch(cls, Intent().putExtra("groupId", gid)).get()
            val rv = s.findViewById<RecyclerView>(R.id.rv)
            waitFor { (rv.adapter?.itemCount ?: 0) == 1 && texts(rv.row(0)).any { it.contains(who) } }
        }
        // A member who leaves gets one system line in the open chat.
        val rows = chat.findViewById<RecyclerView>(R.id.rvChat).adapter!!
        // Counts the chat rows before b leaves, so the assertion can demand exactly one more.
        val before = rows.itemCount
        server.hub(b, "RemoveGroupAsync", gid)
        waitFor { runBlocking(Dispatchers.IO) { IMGroupMemberQuitLogRepo.getInstance().getLogsByGroupId(gid) }.isNotEmpty() }
        // Runs the looper one more second so the chat adapter's update lands before counting.
        runCatching { waitFor(1) { false } }
        assertEquals(before + 1, rows.itemCount)
        runBlocking(Dispatchers.IO) { IMGroupMemberQuitLogRepo.getInstance().deleteAllQuitLogs() } // the database outlives the test
    }
}
