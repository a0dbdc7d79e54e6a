/*
 * Screen for granting or removing group-admin rights on members of one group. The group id arrives
 * in the launching intent; the group is looked up through the view model, and the member list is
 * fetched from GroupMemberManager and posted into the view model. The adapter receives the members
 * minus the owner, both on load and on every authority-change event. Taps on set or remove admin
 * send a server request and then update the view model. A search box filters the adapter's rows on
 * each keystroke.
 */
package cn.evbetec.app.ui.activity.group

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.evbetec.app.R
import cn.evbetec.app.biz.fd
import cn.evbetec.app.biz.im.GroupMemberManager
import cn.evbetec.app.core.BasicActivity
import cn.evbetec.app.data.entity.IMGroup
import cn.evbetec.app.data.model.GroupUserBean
import cn.evbetec.app.data.repository.IMChatConversationRepo
import cn.evbetec.app.data.repository.IMGroupRepo
import cn.evbetec.app.data.repository.IMUserFriendRepo
import cn.evbetec.app.event.GroupUserAuthorityChangedEvent
import cn.evbetec.app.signalr.request.ChangeGroupUserAuthorityAsyncRequest
import cn.evbetec.app.ui.activity.callservice.CallServiceLog
import com.hjq.base.funs.Toasts
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupChatChangeAuthorityActivity : BasicActivity(), GroupAuthorityAdapter.OnAuthorityChangeListener {

    private var groupChatChangeAuthorityAdapter = GroupAuthorityAdapter()
    override fun getLayoutId() = R.layout.activity_group_chat_change_author
    /**
     * Uses -1 when no id is given, matching the default passed to getIntExtra in initView.
     */
    private var groupId = -1
    private var group: IMGroup? = null
    private var userList: List<GroupUserBean>? = null
    override fun isRegisterEventBus(): Boolean = true
    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus()
    }

    /**
     * Runs on the main thread. It reloads the whole list no matter which group or member the event
     * names; the event fields are only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupUserAuthorityChanged(event: GroupUserAuthorityChangedEvent) {
        val groupId = event.groupId
        val memberId = event.memberId
        val newAuthority = event.newAuthority

        fd("接收到群成员权限变更事件，groupId: $groupId, memberId: $memberId, newAuthority: $newAuthority")
        lifecycleScope.launch {
            val users = viewModel.membersExcludingOwner
            groupChatChangeAuthorityAdapter.setUsers(users)
        }
    }

    /**
     * The view-model delegate is created lazily on first access, using a factory that wires in the
     * three repository singletons.
     */
    private val viewModel: GroupMemberViewModel by viewModels {
        createViewModelFactory()
    }

    companion object {
        private fun createViewModelFactory(): ViewModelProvider.Factory {
            return GroupMemberViewModelFactory(
                IMGroupRepo.getInstance(),
                IMUserFriendRepo.getInstance(),
                IMChatConversationRepo.getInstance()
            )
        }
    }

    override fun initData() {
        lifecycleScope.launch {
            val users = viewModel.membersExcludingOwner
            fd("获取群成员 = $users")
            groupChatChangeAuthorityAdapter.setUsers(users)
        }
    }

    /**
     * Each view is looked up once, on first use; the !! throws if the layout lacks the id.
     */
    private val rv by lazy { findViewById<RecyclerView>(R.id.rv)!! }
    private val searchEt by lazy { findViewById<EditText>(R.id.mEtSearch)!! }


    override fun initView() {
        intent?.let {
            groupId = it.getIntExtra(GroupProfileActivity.EXTRA_GROUP_ID, -1)
            group = viewModel.getGroupById(groupId)
            if (group != null) {
                // 设置 TitleBar 的标题
                getTitleBar()?.setTitle("设置群管理") ?: run {
                    Toasts.show("群组信息加载失败")
                    finish()
                }
            } else {
                Toasts.show("群组信息加载失败")
                finish()
            }
            // The member list comes from GroupMemberManager, not from the view model, and is then
            // pushed into the view model for later reads.
            userList = GroupMemberManager.getGroupMembers(groupId)
            userList?.let {
                CallServiceLog.logWithList("当前群成员列表 = ", it)
                viewModel.postMembers(it)
            } ?: run {
                Toasts.show("获取群成员列表失败")
                finish()
            }
        }
        // Replaces the field's initial adapter, so the listener and filter below act on the
        // instance attached to the RecyclerView.
        groupChatChangeAuthorityAdapter = GroupAuthorityAdapter()
        rv.adapter = groupChatChangeAuthorityAdapter
        rv.layoutManager = LinearLayoutManager(this)
        searchEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                groupChatChangeAuthorityAdapter.filter(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        groupChatChangeAuthorityAdapter.setOnAuthorityChangeListener(this)
    }

    override fun onRemoveAdmin(user: GroupUserBean) {
        lifecycleScope.launch {
            // The request carries only the group and member ids, the same in both handlers;
            // whether the user is promoted or demoted is applied locally through the view model
            // call.
            ChangeGroupUserAuthorityAsyncRequest.INSTANCE.send(groupId, user.id)
            fd("取消管理操作: ${user.username}")
            // 调用 ViewModel 的方法取消管理员权限
            viewModel.cancelAdmin(user)
        }
    }

    override fun onSetAdmin(user: GroupUserBean) {
        lifecycleScope.launch {
            ChangeGroupUserAuthorityAsyncRequest.INSTANCE.send(groupId, user.id)
            fd("设为管理操作: ${user.username}")
            // 调用 ViewModel 的方法设置为管理员
            viewModel.setAdmin(user)

        }
    }

    /**
     * Registration happens on every start, while unregistering is done only in onDestroy.
     */
    override fun onStart() {
        super.onStart()
        registerEventBus()
    }

}
