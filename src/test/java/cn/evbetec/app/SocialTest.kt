/*
 * Runs the contacts and friends flows as a logged-in user against server-side accounts.
 * loginOnline logs in and builds MessageService, then waits until both the server and
 * SignalrManager report the connection. closeHub runs after every test. rows collects the texts of
 * a list's children, while contactsShow opens a fresh Contacts screen and waits for a name. Checks
 * go to both the server (isFriend, pushes) and the local repositories.
 */
package cn.evbetec.app

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import cn.evbetec.app.core.MessageService
import cn.evbetec.app.data.repository.IMChatConversationRepo
import cn.evbetec.app.data.repository.IMUserFriendRepo
import cn.evbetec.app.signalr.SignalrManager
import cn.evbetec.app.ui.activity.contact.ContactActivity
import cn.evbetec.app.ui.activity.friend.FriendAddActivity
import cn.evbetec.app.ui.activity.friend.FriendApplyActivity
import cn.evbetec.app.ui.activity.friend.FriendDetailActivity
import cn.evbetec.app.ui.activity.friend.FriendNewUserActivity
import cn.evbetec.app.ui.activity.user.UserProfileActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import zw.signalr.enums.ConnectionStatus

/** J25-J28 contacts and friends, as two users on the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SocialTest : AppTest() {

    private val app get() = ApplicationProvider.getApplicationContext<android.app.Application>()

    /** Logs [mobile] in (creating it as [nick]) and connects the hub as the homes' MessageService does. */
    fun loginOnline(mobile: String, nick: String): Int {
        // An existing account is reused when userId is above 0; otherwise a new one is created.
        val id = server.userId(mobile).takeIf { it > 0 } ?: server.createUser(mobile, "", mobile, nick)
        loginByPhone(mobile)
        // Creating the service starts the hub connection without opening the home screen.
        Robolectric.buildService(MessageService::class.java).create()
        // Waits for both sides: the server sees the user online and the client reports CONNECTED.
        waitFor { server.online(id) && SignalrManager.connectionStatus == ConnectionStatus.CONNECTED }
        return id
    }

    @After
    fun closeHub() = runBlocking { SignalrManager.close(); Unit }

    /**
     * Flattens the texts of every child currently laid out in the list.
     */
    private fun rows(rv: RecyclerView): List<String> = (0 until rv.childCount).flatMap { texts(rv.getChildAt(it)) }

    /** Opens Contacts anew and waits until it lists [name] (and not [not]). */
    private fun contactsShow(name: String, not: String? = null) = launch(ContactActivity::class.java).get().let { c ->
        waitFor { texts(c.window.decorView).let { name in it && not !in it } }
    }

    /**
     * Takes the next started activity's intent off the application queue, so each call consumes
     * one.
     */
    private fun next(): Intent = shadowOf(app).nextStartedActivity

    @Test
    fun contactsShowFriendsAndGroupsAndSearch() {
        // The phone user is the one who logs in; bob and amy are password accounts with no mobile.
        val me = server.createUser("13600000001", "", "13600000001", "Me")
        val bob = server.createUser("bob", "pw", "", "Bob")
        val amy = server.createUser("amy", "pw", "", "Amy")
        server.befriend(me, bob); server.befriend(me, amy)
        loginByPhone("13600000001")
        // The group is created after login, so it reaches the contacts screen through a fresh
        // load.
        server.createGroup(me, bob)
        val screen = launch(ContactActivity::class.java).get()
        waitFor { texts(screen.window.decorView).containsAll(listOf("Amy", "Bob")) }
        screen.findViewById<EditText>(R.id.mEtSearch).setText("Bo")
        waitFor { rows(screen.findViewById(R.id.rv)).let { "Bob" in it && "Amy" !in it } }
        screen.findViewById<EditText>(R.id.mEtSearch).setText("")
        // The search box is cleared before the second query so that it starts from the full list.
        screen.findViewById<EditText>(R.id.mEtSearch).setText("Am")
        waitFor { rows(screen.findViewById(R.id.rv)).let { "Amy" in it && "Bob" !in it } }
    }

    @Test
    fun findUserAndSendFriendRequest() {
        val bob = server.createUser("bob", "pw", "", "Bob")
        val me = loginOnline("13600000002", "Me")
        val find = launch(FriendAddActivity::class.java).get()
        val search = find.findViewById<View>(R.id.layout_search_bar).findViewById<EditText>(R.id.mEtSearch)
        search.setText("nobody")
        find.findViewById<View>(R.id.ll_search).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "未找到该用户" }
        search.setText("bob")
        find.findViewById<View>(R.id.ll_search).performClick()
        val rv = find.findViewById<RecyclerView>(R.id.rv)
        waitFor { rows(rv).contains("Bob") }
        rv.getChildAt(0).findViewById<View>(R.id.btn_check).performClick()
        val detail = launch(FriendDetailActivity::class.java, next()).get()
        waitFor { texts(detail.window.decorView).contains("Bob") }
        detail.findViewById<View>(R.id.btn_add_friend).performClick()
        val apply = launch(FriendApplyActivity::class.java, next()).get()
        apply.findViewById<EditText>(R.id.et_reason).setText("hi bob")
        // With bob's add-friend type set to Disable, the request must not end in the success
        // toast.
        server.setAddFriendType(bob, "Disable")
        apply.findViewById<View>(R.id.btn_add_friend).performClick()
        // The test checks that a toast never came, which cannot be waited for, so it sleeps one
        // second and then drains the main looper.
        Thread.sleep(1000); shadowOf(Looper.getMainLooper()).idle()
        assertFalse(ShadowToast.showedToast("申请好友成功"))
        server.setAddFriendType(bob, "Verify")
        apply.findViewById<View>(R.id.btn_add_friend).performClick()
        // With type Verify, the request is pushed to bob as an AddFriendAsync message.
        waitFor { server.pushes(bob).any { it["type"] == "AddFriendAsync" } }
        waitFor { ShadowToast.getTextOfLatestToast() == "申请好友成功" }
        // Under Verify, bob must still accept, so the two are not friends yet.
        assertFalse(server.isFriend(me, bob))
    }

    @Test
    fun acceptIncomingRequestMakesBothFriends() {
        val bob = server.createUser("bob", "pw", "", "Bob")
        val me = loginOnline("13600000003", "Me")
        launch(ContactActivity::class.java)
        // As bob, calls the hub's AddFriendAsync towards me with a request message.
        server.hub(bob, "AddFriendAsync", me, 0, "", "let me in")
        val screen = launch(FriendNewUserActivity::class.java).get()
        val rv = screen.findViewById<RecyclerView>(R.id.rv)
        waitFor { rows(rv).contains("Bob") }
        rv.getChildAt(0).findViewById<View>(R.id.btn_accept).performClick()
        waitFor { server.isFriend(me, bob) && server.isFriend(bob, me) }
        waitFor { rows(rv).contains("已添加") }
        // A friend conversation is keyed "f-" plus the friend's id.
        waitFor { IMChatConversationRepo.getInstance().getConversationByIdentifier("f-$bob") != null }
        contactsShow("Bob")
    }

    @Test
    fun remarkAndRemoveFriendOnProfile() {
        val me = server.createUser("13600000004", "", "13600000004", "Me")
        val bob = server.createUser("bob", "pw", "", "Bob")
        server.befriend(me, bob); server.befriend(me, server.createUser("amy", "pw", "", "Amy"))
        loginByPhone("13600000004")
        val contacts = launch(ContactActivity::class.java)
        waitFor { "Bob" in texts(contacts.get().window.decorView) }
        // Contacts is paused and stopped while the profile screen is in front.
        contacts.pause().stop()
        val profile = launch(UserProfileActivity::class.java, Intent(app, UserProfileActivity::class.java).putExtra("userId", bob)).get()
        waitFor { texts(profile.window.decorView).contains("Bob") }
        profile.findViewById<View>(R.id.tvUserBookmark).performClick()
        val input = ShadowDialog.getLatestDialog()
        input.findViewById<EditText>(R.id.et_input_message).setText("Bobby")
        input.findViewById<View>(R.id.tv_ui_confirm).performClick()
        waitFor { IMUserFriendRepo.getInstance().getUserById(bob)?.nickname == "Bobby" }
        // Back to Contacts: it lists the new remark.
        contacts.restart().resume()
        // Membership is by whole text, so "Bobby" does not count as "Bob"; the original nickname
        // must be gone.
        waitFor { texts(contacts.get().window.decorView).let { "Bobby" in it && "Bob" !in it } }
        profile.findViewById<View>(R.id.btnDelete).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ui_confirm).performClick()
        // Deleting must remove bob from the local friend store.
        waitFor { IMUserFriendRepo.getInstance().getUserById(bob) == null }
        // A fresh Contacts screen must still list Amy but no longer Bobby.
        contactsShow("Amy", not = "Bobby")
        // The friendship must be gone in both directions on the server.
        assertFalse(server.isFriend(me, bob) || server.isFriend(bob, me))
    }
}
