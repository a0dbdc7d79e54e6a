/*
 * Shows a group's revoked-message history. initView reads the group id from the intent, looks up
 * the group and its members, and passes the members to the view model. initData then asks the view
 * model to load chat logs for that id. The results arrive through revokedChatLogsLiveData, whose
 * observer rebuilds the list. groupId is the state the two methods share, so initView has to run
 * before initData.
 */
package cn.evbetec.app.ui.activity.group

import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.evbetec.app.R
import cn.evbetec.app.core.AppActivity
import cn.evbetec.app.data.entity.IMGroup
import cn.evbetec.app.data.model.GroupUserBean
import cn.evbetec.app.biz.fd
import cn.evbetec.app.biz.im.GroupMemberManager
import cn.evbetec.app.data.repository.IMChatLogRepo
import cn.evbetec.app.data.repository.IMGroupRepo
import cn.evbetec.app.ui.activity.group.msgs.GroupProfileMsgsRevokeViewModel
import cn.evbetec.app.ui.activity.group.msgs.GroupProfileMsgsRevokeViewModelFactory
import cn.evbetec.app.ui.activity.group.msgs.RevokeMessageAdapter
import com.hjq.base.funs.Toasts

class GroupProfileMsgsRevokeActivity : AppActivity() {
    /**
     * Stays -1 when the intent has no groupId extra, and that value is still passed to getGroup
     * and initLoadChatLogs.
     */
    private var groupId = -1
    private val viewModel by viewModels<GroupProfileMsgsRevokeViewModel> { GroupProfileMsgsRevokeViewModelFactory(IMGroupRepo.getInstance(), IMChatLogRepo.getInstance()) }

    private val rv by lazy { findViewById<RecyclerView>(R.id.rv)!! }

    private var group: IMGroup? = null
    private var userList: List<GroupUserBean>? = null
    private var entryIds: ArrayList<Int>? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_group_msgs_revoke
    }

    override fun initView() {
        intent?.let {
            groupId = it.getIntExtra("groupId", -1)
            group = viewModel.getGroup(groupId)
            // A missing title bar is treated the same as a missing group
            group?.let {
                // A null title bar only means the title is not set; the screen stays open.
                getTitleBar()?.setTitle("撤回消息记录")
            } ?: run {
                Toasts.show("群组信息加载失败")
                // finish() does not return from initView, so the member lookup below still runs.
                finish()
            }
            userList = GroupMemberManager.getGroupMembers(this.groupId)
            userList?.let {
                fd("当前群成员列表 = $it")
                viewModel.updateGroupUsers(it)
            } ?: run {
                Toasts.show("获取群成员列表失败")
                finish()
            }
            entryIds = it.getIntegerArrayListExtra("groupEntryIds"); // 获取 entryIds 列表
        }

        viewModel.revokedChatLogsLiveData.observe(this) {
            // Each emission builds a new adapter and layout manager. userList may be null here if
            // the member lookup failed.
            val adapter = RevokeMessageAdapter(userList)
            adapter.setList(it)
            rv.layoutManager = LinearLayoutManager(this)
            rv.adapter = adapter
            // With five logs the list scrolls to position 4. With zero or one log it does not
            // scroll.
            if (it.size > 1) {
                rv.smoothScrollToPosition(it.size - 1)
            }
        }
    }

    override fun initData() {
        viewModel.initLoadChatLogs(groupId)
    }
}
