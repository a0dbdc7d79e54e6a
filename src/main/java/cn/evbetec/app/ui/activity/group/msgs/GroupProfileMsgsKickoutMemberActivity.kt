/*
 * Shows the log of members removed from one group. initView reads the group id from the intent and
 * loads the group and its member list through the view model and GroupMemberManager, closing the
 * screen with a toast when either lookup fails. The member list goes to both the view model and
 * GroupKickoutLogAdapter. initData then fetches the removal logs for groupId and pushes them into
 * that adapter, so it depends on groupId and adapter having been set in initView.
 */
package cn.evbetec.app.ui.activity.group.msgs

import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import cn.evbetec.app.R
import cn.evbetec.app.biz.im.GroupMemberManager
import cn.evbetec.app.core.AppActivity
import cn.evbetec.app.data.entity.IMGroup
import cn.evbetec.app.data.model.GroupUserBean
import cn.evbetec.app.data.repository.IMGroupMemberKickoutLogRepo
import cn.evbetec.app.data.repository.IMGroupRepo
import cn.evbetec.app.ui.activity.callservice.CallServiceLog
import cn.evbetec.app.ui.activity.group.GroupProfileActivity
import com.hjq.base.funs.Toasts

class GroupProfileMsgsKickoutMemberActivity : AppActivity() {

    // RecyclerView
    private val rv: RecyclerView by lazy { findViewById(R.id.rv)!! }

    // 数据
    private var groupId = -1
    /**
     * Created at the end of initView; initData reaches it through a safe call, so nothing is shown
     * while it is null.
     */
    private var adapter: GroupKickoutLogAdapter? = null
    private var group: IMGroup? = null
    private var userList: List<GroupUserBean>? = null

    /**
     * Built by the factory from the group repo and kickout-log repo singletons.
     */
    private val viewModel: GroupMemberKickoutLogViewModel by viewModels {
        GroupMemberKickoutLogViewModelFactory(IMGroupRepo.getInstance(), IMGroupMemberKickoutLogRepo.getInstance())
    }

    override fun getLayoutId() = R.layout.activity_group_msgs_kickout_member

    override fun initData() {
        // groupId is set only in initView and stays -1 before that or when the extra is absent.
        val kickouts = this.viewModel.getRemoveLogs(groupId).toMutableList()
        CallServiceLog.logWithList("移除成员记录 = ", kickouts)

        this.adapter?.setData(kickouts)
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
                    ?.setTitle("移除成员记录") ?: run {
                        Toasts.show("群组信息加载失败")
                        finish()
                    }
            } ?: run {
                Toasts.show("群组信息加载失败")
                finish()
            }
            val groupMembers = GroupMemberManager.getGroupMembers(groupId)
            this.userList = groupMembers
            if (groupMembers != null) {
                CallServiceLog.logWithList("当前群成员列表 = ", groupMembers)
                this.viewModel.updateGroupUsers(this.userList!!)
            } else {
                Toasts.show("获取群成员列表失败")
                finish()
            }
        }

        // userList is still null here if the intent was null or the member lookup failed.
        this.adapter = GroupKickoutLogAdapter(this, this.userList)
        rv.setAdapter(this.adapter)
    }

}
