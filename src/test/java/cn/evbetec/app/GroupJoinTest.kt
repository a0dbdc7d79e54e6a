/*
 * Robolectric tests for group welcome messages and for joining a group from a scanned invite. They
 * drive app screens while reading and changing the test server's private group state by
 * reflection. Each test makes its own users, logs one in with online, and waits on local
 * repositories or server fields because hub replies arrive on other threads. invite sets a group's
 * join type before the joiner opens the invite screen, so the two join tests differ only in that
 * value.
 */
package cn.evbetec.app

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import cn.evbetec.app.biz.im.GroupMemberManager
import cn.evbetec.app.core.MessageService
import cn.evbetec.app.data.repository.IMChatLogRepo
import cn.evbetec.app.data.repository.IMGroupRepo
import cn.evbetec.app.signalr.SignalrManager
import cn.evbetec.app.ui.activity.group.GroupInviteScanActivity
import cn.evbetec.app.ui.activity.group.GroupProfileActivity
import cn.evbetec.app.ui.activity.group.msgs.GroupProfileMsgsAddActivity
import cn.evbetec.app.ui.activity.group.msgs.GroupProfileMsgsEditActivity
import com.hjq.widget.layout.SettingBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.StandInServer
import zw.signalr.enums.ConnectionStatus

/** J36 welcome (entry) messages, J39 joining a group from a scanned invite, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class GroupJoinTest : AppTest() {

    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    private fun user(nick: String): Int {
        // The prefix plus the last four digits of System.nanoTime, padded. For example, a nanoTime
        // ending in 42 gives 13720000042.
        val mobile = "1372000" + (System.nanoTime() % 10000).toString().padStart(4, '0')
        return server.createUser("u$mobile", "pw", mobile, nick)
    }

    private fun online(id: Int) {
        loginByPhone(server.userInfo(id)["Mobile"] as String)
        // Creating MessageService leads to the connection the wait checks. The client's status and
        // the server's online flag must both agree before the test goes on.
        Robolectric.buildService(MessageService::class.java).create()
        waitFor { SignalrManager.connectionStatus == ConnectionStatus.CONNECTED && server.online(id) }
    }

    /**
     * Repository reads block on Dispatchers.IO, so they stay off the main looper that waitFor
     * drives.
     */
    private fun localGroup(id: Int) = runBlocking(Dispatchers.IO) { IMGroupRepo.getInstance().getGroupById(id) }

    /**
     * Reads a private field by reflection on the runtime class, and throws if that class declares
     * no such field.
     */
    private fun Any.f(name: String): Any? = javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)

    /**
     * The !! fails with a NullPointerException if the server holds no group with that id.
     */
    private fun srvGroup(id: Int): Any = (server.f("groups") as Map<*, *>)[id]!!

    private fun RecyclerView.row(i: Int): View {
        // Laying out at 1080x4000 makes the RecyclerView bind enough rows for
        // findViewHolderForAdapterPosition. A row outside that height gives null and fails the !!.
        measure(0, 0); layout(0, 0, 1080, 4000)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Takes the oldest queued started-activity intent off the application's queue.
     */
    private fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

    @Test
    fun ownerAddsAndRemovesWelcomeMessage() {
        val me = user("群主"); val a = user("甲")
        server.befriend(me, a)
        online(me)
        val gid = server.createGroup(me, a)
        waitFor { localGroup(gid) != null }
        server.sendText(a, "group", gid, "欢迎新朋友")
        // Waits until the group message is stored locally, so the add screen has it to offer.
        waitFor { runBlocking(Dispatchers.IO) { IMChatLogRepo.getInstance().getChatLogsByGroupId(gid) }.isNotEmpty() }
        val p = launch(GroupProfileActivity::class.java, Intent().putExtra(GroupProfileActivity.EXTRA_GROUP_ID, gid)).get()
        // The profile must show the group name and have its member cache loaded before the
        // welcome-message screens open.
        waitFor { p.findViewById<SettingBar>(R.id.sbGroupName).rightText.isNotEmpty() && GroupMemberManager.getGroupMembers(gid) != null }
        // Clears intents queued by earlier launches, so nextStarted returns the one this click
        // starts.
        shadowOf(app).clearNextStartedActivities()
        p.findViewById<View>(R.id.sbGroupEnterMsgs).performClick()
        val edit = launch(GroupProfileMsgsEditActivity::class.java, nextStarted()).get()
        // The add button is visible only once the edit screen has finished loading.
        waitFor { edit.findViewById<View>(R.id.btnAdd).visibility == View.VISIBLE }
        edit.findViewById<View>(R.id.btnAdd).performClick()
        val add = launch(GroupProfileMsgsAddActivity::class.java, nextStarted()).get()
        val rv = add.findViewById<RecyclerView>(R.id.rv)
        // Exactly one chat message is offered at this point.
        waitFor { rv.adapter!!.itemCount == 1 }
        rv.row(0).findViewById<CheckBox>(R.id.cbSelect).performClick()
        add.findViewById<View>(R.id.btnAdd).performClick()
        waitFor { add.isFinishing }
        // Checks the server's own entries list rather than the screen, so the save is shown to
        // have reached the server.
        val entries = srvGroup(gid).f("entries") as List<*>
        assertEquals(1, entries.size)
        assertTrue(entries.toString().contains("欢迎新朋友"))
        val list = edit.findViewById<RecyclerView>(R.id.rv)
        waitFor { list.visibility == View.VISIBLE && list.adapter?.itemCount == 1 }
        assertTrue(texts(list.row(0)).toString(), texts(list.row(0)).any { it.contains("欢迎新朋友") })
        server.sendText(a, "group", gid, "第二条")
        val cid = server.sendText(a, "group", gid, "撤回我")
        val logs = { runBlocking(Dispatchers.IO) { IMChatLogRepo.getInstance().getChatLogsByGroupId(gid) } }
        waitFor { logs().any { "第二条" in it.content } && logs().any { "撤回我" in it.content } }
        // Member a recalls the last message through the hub. The wait below checks that the local
        // log marks it revoked.
        server.hub(a, "RemoveGroupMessageAsync", cid, gid)
        waitFor { logs().any { it.isRevoke } }
        // The title-bar action opens the add screen again.
        edit.getTitleBar()!!.getChildAt(2).performClick()
        val again = launch(GroupProfileMsgsAddActivity::class.java, nextStarted()).get().findViewById<RecyclerView>(R.id.rv)
        waitFor { again.adapter!!.itemCount > 0 }
        // Exactly one message is offered and it holds the second text. The entry already saved and
        // the recalled message are both left out.
        assertEquals(listOf(true), (0 until again.adapter!!.itemCount).map { i -> texts(again.row(i)).any { "第二条" in it } })
        // Ticks the saved entry in the edit list so the remove button acts on it.
        list.row(0).findViewById<CheckBox>(R.id.cbSelect).performClick()
        edit.findViewById<View>(R.id.btnRemove).performClick()
        // Removing the only entry empties the server list and brings the add button back.
        waitFor { (srvGroup(gid).f("entries") as List<*>).isEmpty() && edit.findViewById<View>(R.id.btnAdd).visibility == View.VISIBLE }
    }

    /** Owner's group of the given join type; the logged-in joiner (not a member) opens the invite screen. */
    private fun invite(addType: String): Triple<Int, Int, GroupInviteScanActivity> {
        val owner = user("群主"); val a = user("甲"); val me = user("扫码人")
        val gid = server.createGroup(owner, a)
        // Overwrites the server group's addType field directly. The two join tests show this value
        // decides whether a scan can join.
        srvGroup(gid).javaClass.getDeclaredField("addType").apply { isAccessible = true }.set(srvGroup(gid), addType)
        // The joiner logs in only after the group exists, and invite never adds the joiner to it.
        online(me)
        shadowOf(app).clearNextStartedActivities()
        // start needs an Activity to launch from, so a bare Activity is built. Its arguments are
        // the group id as text, the group's code from the server, and member a.
        GroupInviteScanActivity.start(launch(android.app.Activity::class.java).get(), "$gid", srvGroup(gid).f("code") as String, a)
        val screen = launch(GroupInviteScanActivity::class.java, nextStarted()).get()
        // Waits until some text on the screen contains the group id, meaning the group details
        // have loaded.
        waitFor { texts(screen.window.decorView).any { it.contains("$gid") } }
        return Triple(gid, me, screen)
    }

    @Test
    fun joinsGroupFromScannedInvite() {
        val (gid, me, screen) = invite("Enable")
        // Reads the owner id from the server group so the owner's pushes can be checked.
        val owner = (srvGroup(gid).f("owner") as Int)
        screen.findViewById<Button>(R.id.btn_group_join).performClick()
        waitFor { screen.isFinishing }
        assertEquals("加入群聊成功", ShadowToast.getTextOfLatestToast())
        assertTrue((srvGroup(gid).f("members") as Map<*, *>).containsKey(me))
        // The local group row shows Member authority once the app has synced the join.
        waitFor { localGroup(gid)?.authority == "Member" }
        // The owner receives a SendMessageTempAsync push whose data mentions scan-qrcode-join.
        assertTrue(server.pushes(owner).any { it["type"] == "SendMessageTempAsync" && it["data"].toString().contains("scan-qrcode-join") })
    }

    @Test
    fun groupNeedingApprovalCannotBeJoinedByScan() {
        val (gid, me, screen) = invite("Verify")
        val join = screen.findViewById<Button>(R.id.btn_group_join)
        // With Verify the join button is disabled, yet performClick still runs its listener. The
        // listener answers with the toast below and leaves the server unchanged.
        assertFalse(join.isEnabled)
        join.performClick()
        assertEquals("群聊已设置禁止加入", ShadowToast.getTextOfLatestToast())
        assertFalse((srvGroup(gid).f("members") as Map<*, *>).containsKey(me))
    }
}
