package cn.evbetec.app

import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import cn.evbetec.app.core.MessageService
import cn.evbetec.app.data.repository.IMGroupRepo
import cn.evbetec.app.signalr.SignalrManager
import cn.evbetec.app.ui.activity.group.GroupChatCreateActivity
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

    private var n = 0

    /** A fresh user on the server; returns its id. */
    private fun user(nick: String): Int {
        val mobile = "1370000" + (System.nanoTime() % 10000).toString().padStart(4, '0')
        return server.createUser("u$mobile", "pw", mobile, nick)
    }

    /** Logs in as [id] through the phone screen and connects the hub as the app's message service does. */
    private fun online(id: Int) {
        loginByPhone(server.userInfo(id)["Mobile"] as String)
        Robolectric.buildService(MessageService::class.java).create()
        waitFor { SignalrManager.connectionStatus == ConnectionStatus.CONNECTED && server.online(id) }
    }

    /** Owner with two friends, logged in. */
    private fun ownerWithFriends(): IntArray {
        val me = user("群主"); val a = user("甲"); val b = user("乙")
        server.befriend(me, a); server.befriend(me, b)
        online(me)
        return intArrayOf(me, a, b)
    }

    private fun localGroup(id: Int) = runBlocking(Dispatchers.IO) { IMGroupRepo.getInstance().getGroupById(id) }

    private fun RecyclerView.row(i: Int): View {
        measure(0, 0); layout(0, 0, 1080, 4000)
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    @Test
    fun createGroupWithTwoFriends() {
        val (_, a, b) = ownerWithFriends()
        val screen = launch(GroupChatCreateActivity::class.java).get()
        val rv = screen.findViewById<RecyclerView>(R.id.rv)
        waitFor { rv.adapter!!.itemCount == 2 }
        screen.findViewById<View>(R.id.btnCreate).performClick()
        assertTrue(server.pushes(a).isEmpty())
        for (i in 0..1) rv.row(i).findViewById<CheckBox>(R.id.checkbox).performClick()
        screen.findViewById<View>(R.id.btnCreate).performClick()
        waitFor { screen.isFinishing }
        val push = server.pushes(a).first { it["type"] == "CreateGroupAsync" }
        val gid = (push["data"] as Map<*, *>)["groupId"].toString().toDouble().toInt()
        assertTrue(server.pushes(b).any { it["type"] == "CreateGroupAsync" })
        waitFor { localGroup(gid) != null }
        assertEquals("Owner", localGroup(gid)!!.authority)
    }
}
