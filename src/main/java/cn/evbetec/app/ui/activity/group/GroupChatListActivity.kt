/*
 * Lists the user's groups and opens the chat for the tapped one. The adapter is built in initView
 * with this activity as both context and click listener. initData then loads every group through
 * the view model in a coroutine and hands the list to the adapter, so initView must run first or
 * the lateinit adapter throws. A tap checks the group id, looks up that group's conversation in a
 * coroutine, and opens the chat detail screen or shows an error toast.
 */
package cn.evbetec.app.ui.activity.group

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.evbetec.app.R
import cn.evbetec.app.biz.chat.ChatConversationManager
import cn.evbetec.app.biz.fd
import cn.evbetec.app.core.AppActivity
import cn.evbetec.app.data.entity.IMGroup
import cn.evbetec.app.data.repository.IMChatConversationRepo
import cn.evbetec.app.data.repository.IMGroupRepo
import cn.evbetec.app.ui.activity.chat.ChatDetailActivity
import com.hjq.base.funs.Toasts
import kotlinx.coroutines.launch

class GroupChatListActivity : AppActivity(), GroupListAdapter.OnGroupItemClickListener {

    /**
     * The factory gets both repository singletons, and viewModels keeps one instance across
     * configuration changes.
     */
    private val viewModel: GroupListViewModel by viewModels(factoryProducer = {
        GroupListViewModelFactory(
            IMGroupRepo.getInstance(),
            IMChatConversationRepo.getInstance()
        )
    })

    /**
     * Looked up on first use, so it must not be read before the layout is set; the !! throws if
     * the view is absent.
     */
    private val rvGroupChatList: RecyclerView by lazy { findViewById<RecyclerView>(R.id.rvGroupChatList)!! }
    private lateinit var adapter: GroupListAdapter

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, GroupChatListActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_group_chat_list
    }

    override fun initData() {
        // The coroutine is tied to the activity lifecycle, so a pending fetch is cancelled when
        // the screen is destroyed.
        lifecycleScope.launch {
            val groups = viewModel.fetchAllGroups()
            adapter.updateGroups(groups)
        }
    }

    override fun initView() {
        adapter = GroupListAdapter(this, this)
        rvGroupChatList.layoutManager = LinearLayoutManager(this)
        rvGroupChatList.adapter = adapter
    }

    /**
     * Called by GroupListAdapter, which received this activity as its listener in initView.
     */
    override fun onItemClick(group: IMGroup) {
        fd("点击了群聊：${group.groupname}")
        
        // ID为-1表示群聊ID不存在
        val groupId = group.id
        if (groupId == -1) {
            Toasts.show("会话出错：群聊ID不存在")
            return
        }
        
        // 获取群聊对应的会话
        lifecycleScope.launch {
            // A null result, meaning no conversation is known for the group, falls through to the
            // error toast instead of opening the chat.
            val conversation = ChatConversationManager.getConversationByGroupId(groupId)
            if (conversation != null) {
                ChatDetailActivity.start(this@GroupChatListActivity, conversation)
            } else {
                Toasts.show("会话出错")
            }
        }
    }
}
