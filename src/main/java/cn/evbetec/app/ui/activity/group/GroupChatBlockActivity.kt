/*
 * Lets the user pick which members of one group to block or unblock. initView reads the group id
 * from the intent, loads the group and its member list into GroupChatBlockViewModel, and builds a
 * GroupBlockAdapter. initData then fills the list with recent speakers and already-blocked
 * members. Typing in the search box swaps in the full member list and filters it. Block and
 * unblock taps come back through GroupBlockListener, go to the view model, and then redraw the
 * list.
 */
package cn.evbetec.app.ui.activity.group

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.evbetec.app.R
import cn.evbetec.app.biz.fd
import cn.evbetec.app.biz.im.GroupMemberManager
import cn.evbetec.app.core.BasicActivity
import cn.evbetec.app.data.entity.IMGroup
import cn.evbetec.app.data.model.GroupUserBean
import cn.evbetec.app.data.repository.IMChatLogRepo
import cn.evbetec.app.data.repository.IMGroupMemberBlockLogRepo
import cn.evbetec.app.data.repository.IMGroupRepo
import cn.evbetec.app.ui.activity.callservice.CallServiceLog

import com.hjq.base.funs.Toasts

import kotlinx.coroutines.launch

class GroupChatBlockActivity : BasicActivity() , GroupBlockAdapter.GroupBlockListener{
    private var groupChatBlockAdapter: GroupBlockAdapter? = null

    private var group: IMGroup? = null
    /**
     * Stays -1 until initView reads the "groupId" extra, and stays -1 when the extra is absent.
     */
    private var groupId: Int = -1
    private var userList:List<GroupUserBean>? = null
    private val viewModel: GroupChatBlockViewModel by viewModels {
        GroupChatBlockViewModelFactory(IMGroupRepo.getInstance(), IMChatLogRepo.getInstance(), IMGroupMemberBlockLogRepo.getInstance())
    }
    private val tvTipBlock: TextView by lazy { findViewById<TextView>(R.id.tvTipBlock)!! }
    private val rv: RecyclerView by lazy { findViewById<RecyclerView>(R.id.rv)!! }
    private val searchEt: EditText by lazy { findViewById<EditText>(R.id.mEtSearch)!! }

    override fun getLayoutId(): Int {
        return R.layout.activity_group_chat_block
    }

    /**
     * groupChatBlockAdapter is only set in initView, so if it is still null when this coroutine
     * runs, the fetched users are dropped.
     */
    override fun initData() {
        lifecycleScope.launch {
            val users = viewModel.getRecentAndBlockedUsers(groupId)
            fd("获取最近发言和已屏蔽群成员 = $users")
            groupChatBlockAdapter?.setUsers(users)
        }
    }

    override fun initView() {
        intent?.let {
            groupId = it.getIntExtra("groupId", -1)
            // A null result shows a toast and closes the screen through the branch below.
            group = viewModel.findGroup(groupId)
            group?.let {
                titleBar?.setTitle("屏蔽群成员") ?: run {
                    Toasts.show("群组信息加载失败")
                    finish()
                }
            } ?: run {
                Toasts.show("群组信息加载失败")
                finish()
            }
            //查询群成员
            userList = GroupMemberManager.getGroupMembers(groupId)
            userList?.let {
                CallServiceLog.logWithList("当前群成员列表 = ", it)
                viewModel.updateGroupUsers(it)
            }?: run {
                Toasts.show("获取群成员列表失败")
                finish()
            }
        }

        rv.run {
            // 设置适配器
            adapter = GroupBlockAdapter(groupId).also {
                groupChatBlockAdapter = it
            }
            layoutManager = LinearLayoutManager(this@GroupChatBlockActivity)
        }

        searchEt.addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // An empty or whitespace-only query restores the default view of recent speakers
                // plus blocked members.
                if (s.isNullOrBlank()) {
                    tvTipBlock.text ="当前展示最近发言的成员和已屏蔽的成员"
                    //显示最近发言和已屏蔽的成员
                    groupChatBlockAdapter?.setUsers(viewModel.getRecentAndBlockedUsers(groupId))
                } else {
                    tvTipBlock.text ="仅展示前50秒搜索结果"
                    // The full member list is loaded first, so filterUsers searches every member
                    // rather than only the recent subset left by the default view.
                    val users = viewModel.getGroupUsers()
                    groupChatBlockAdapter?.setUsers(users)
                    groupChatBlockAdapter?.filterUsers(s.toString())
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        // The listener is attached after the adapter exists, which routes its taps to onBlock and
        // onUnblock below.
        groupChatBlockAdapter?.let { adapter ->
            adapter.setBlockListener(this@GroupChatBlockActivity)
        }
    }

    override fun onBlock(user: GroupUserBean) {
        lifecycleScope.launch {
            viewModel.blockUser(groupId, user)
            // Redrawn only after blockUser returns, so rows show the updated state. The whole list
            // is refreshed rather than the single row.
            groupChatBlockAdapter?.notifyDataSetChanged()
        }
    }

    override fun onUnblock(user: GroupUserBean) {
        lifecycleScope.launch {
            viewModel.unblockUser(groupId, user)
            groupChatBlockAdapter?.notifyDataSetChanged()
        }
    }
}
