/*
 * Lists the revoked messages of one group. initView reads the group id and loads the group and its
 * members, closing the screen with a toast when either lookup fails. It then subscribes to
 * revokedChatLogsLiveData. initData asks the view model to load chat logs for that groupId, and
 * each emitted list is shown through a RevokeMessageAdapter built with the member list, which the
 * view model also receives.
 */
package cn.evbetec.app.ui.activity.group.msgs

import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.evbetec.app.R
import cn.evbetec.app.biz.im.GroupMemberManager
import cn.evbetec.app.core.AppActivity
import cn.evbetec.app.data.ChatLogResp
import cn.evbetec.app.data.entity.IMGroup
import cn.evbetec.app.data.model.GroupUserBean
import cn.evbetec.app.data.repository.IMChatLogRepo
import cn.evbetec.app.data.repository.IMGroupRepo
import cn.evbetec.app.ui.activity.callservice.CallServiceLog
import cn.evbetec.app.ui.activity.group.GroupProfileActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.hjq.base.funs.Toasts

class GroupProfileMsgsRevokeActivity : AppActivity() {

    // RecyclerView
    private val rv: RecyclerView by lazy { findViewById(R.id.rv)!! }

    // 数据
    private var groupId = -1
    private var group: IMGroup? = null
    private var userList: List<GroupUserBean>? = null
    private var entryIds: ArrayList<Int>? = null

    /**
     * Built by the factory from the group repo and chat-log repo singletons.
     */
    private val viewModel: GroupProfileMsgsRevokeViewModel by viewModels {
        GroupProfileMsgsRevokeViewModelFactory(IMGroupRepo.getInstance(), IMChatLogRepo.getInstance())
    }

    override fun getLayoutId() = R.layout.activity_group_msgs_revoke

    override fun initData() {
        // Results arrive through viewModel.revokedChatLogsLiveData, observed in initView.
        this.viewModel.initLoadChatLogs(groupId)
    }

    override fun initView() {

        // 获取intent中的存储传递过来的groupId
        intent?.let {
            // 获取传递过来的groupId
            this.groupId = intent.getIntExtra(GroupProfileActivity.EXTRA_GROUP_ID, -1)
            // 获取群聊对象
            this.group = this.viewModel.getGroup(groupId)
            // A missing group and a missing title bar both lead to the same toast and finish().
            this.group?.let {
                getTitleBar()
                    ?.setTitle("撤回消息记录") ?: run {
                    Toasts.show("群组信息加载失败")
                    finish()
                }
            } ?: run {
                Toasts.show("群组信息加载失败")
                finish()
            }
            val groupMembers = GroupMemberManager.getGroupMembers(groupId)
            this.userList = groupMembers
            // A null result from GroupMemberManager closes the screen; otherwise the list is
            // logged and handed to the view model before the observer below uses it.
            if (groupMembers != null) {
                CallServiceLog.logWithList("当前群成员列表 = ", groupMembers)
                this.viewModel.updateGroupUsers(this.userList!!)
            } else {
                Toasts.show("获取群成员列表失败")
                finish()
            }

            // Reads an integer list stored under the key groupEntryIds; it is null when that extra
            // is absent.
            this.entryIds = intent.getIntegerArrayListExtra("groupEntryIds")
        }

        // Each emission builds a fresh adapter and layout manager, so the shown list is fully
        // replaced rather than updated in place.
        this.viewModel.revokedChatLogsLiveData.observe(this) { list ->
            val adapter: BaseQuickAdapter<ChatLogResp, BaseViewHolder> = RevokeMessageAdapter(userList)
            adapter.setList(list)
            this.rv.run {
                layoutManager = LinearLayoutManager(this@GroupProfileMsgsRevokeActivity)
                this.adapter = adapter
            }

            // With two or more entries the list scrolls to the last one, so 5 logs scroll to index
            // 4; with 0 or 1 entries it does not scroll.
            if (list.size > 1) {
                this.rv.smoothScrollToPosition(list.size - 1)
            }
        }

    }

}
