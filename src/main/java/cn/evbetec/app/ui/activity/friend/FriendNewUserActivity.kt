/*
 * Lists new-friend requests and lets the user accept or reject them. initData creates the adapter
 * with handleFriendAction as its click callback and attaches it to the RecyclerView. It then
 * collects the view model's newFriends flow, and each emission replaces the adapter's list.
 * Adapter actions call the view model directly. An EventBus FriendApplyAcceptEvent of type "mine"
 * also triggers viewModel.accept.
 */
package cn.evbetec.app.ui.activity.friend

import android.content.Context
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.evbetec.app.R
import cn.evbetec.app.biz.fe
import cn.evbetec.app.core.AppActivity
import cn.evbetec.app.data.entity.IMChatNewFriend
import cn.evbetec.app.data.repository.IMChatNewFriendRepo
import cn.evbetec.app.event.FriendApplyAcceptEvent
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FriendNewUserActivity : AppActivity() {

    private val rv: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.rv)
    }

    /**
     * The view model is built by a plain lazy rather than viewModels, so each new activity
     * instance creates its own view model.
     */
    private val viewModel: FriendNewUserViewModel by lazy { FriendNewUserViewModel(IMChatNewFriendRepo.getInstance()) }

    lateinit var adapter: NewFriendAdapter

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, FriendNewUserActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_user_new_friend
    }

    override fun initData() {
        adapter = NewFriendAdapter(
            onActionClick = ::handleFriendAction
        )
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter

        // 观察好友数据变化
        lifecycleScope.launch {
            viewModel.newFriends.collect { friends ->
                adapter.submitList(friends)
            }
        }
    }

    override fun initView() {

    }

    /**
     * This value is returned by isRegisterEventBus; the Subscribe handler below only gets events
     * while the activity is registered with EventBus.
     */
    private val isRegisterEventBus: Boolean = true

    override fun isRegisterEventBus(): Boolean {
        return isRegisterEventBus
    }

    /**
     * Events are delivered on the main thread. Only type "mine" acts; "other" and any other type
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFriendApplyAcceptEvent(event: FriendApplyAcceptEvent) {
        when (event.type) {
            "mine" -> {
                viewModel.accept(event.friendId)
            }

            "other" -> {

            }
        }
    }

    private fun handleFriendAction(friend: IMChatNewFriend, action: String) {
        // Actions other than "accept" and "reject" fall through and do nothing.
        when (action) {
            "accept" -> {
                // The catch only covers exceptions thrown during the allowAddFriend call itself.
                // Reject has no such guard.
                try {
                    viewModel.allowAddFriend(
                        userId = friend.logId,
                        remark = friend.remark
                    )
                } catch (e: Exception) {
                    fe("同意好友申请失败 error：${e.message}")
                    toast("未知错误，请稍后重试")
                }
            }
            "reject" -> viewModel.rejectFriendRequest(friend.logId)
        }
    }
}
