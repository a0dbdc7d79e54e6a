/*
 * Shows one screen that either invites friends into a group chat or removes members from it,
 * chosen by the EXTRA_USER_EDIT_TYPE intent extra (1 adds, -1 removes). initView reads the extras,
 * loads the cached member list into the view model and wires the matching adapter, search box,
 * selection counter and done button. initData then looks up the group and fills that adapter off
 * the main thread, either with contacts who are not yet members or with the removable members. The
 * done button sends the add or remove request and leaves the progress dialog showing. The matching
 * EventBus event later hides the dialog, broadcasts a member list refresh and closes the screen.
 */
package cn.evbetec.app.ui.activity.group

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.evbetec.app.R
import cn.evbetec.app.biz.fd
import cn.evbetec.app.biz.im.GroupMemberManager
import cn.evbetec.app.core.BasicActivity
import cn.evbetec.app.core.CoreLogger
import cn.evbetec.app.data.entity.IMGroup
import cn.evbetec.app.data.repository.IMChatConversationRepo
import cn.evbetec.app.data.repository.IMGroupRepo
import cn.evbetec.app.data.repository.IMUserFriendRepo
import cn.evbetec.app.data.model.GroupUserBean
import cn.evbetec.app.event.GroupMemberAddEvent
import cn.evbetec.app.event.GroupMemberListUpdateEvent
import cn.evbetec.app.event.GroupMemberRemoveEvent
import cn.evbetec.app.signalr.request.GroupAddFriendAsyncRequest
import cn.evbetec.app.signalr.request.RemoveGroupUserAsyncRequest
import cn.evbetec.app.ui.activity.callservice.CallServiceLog
import cn.evbetec.app.ui.activity.group.FriendSelectAdapter as ContactAddAdapter
import cn.evbetec.app.ui.activity.group.GroupMemberSelectAdapter as ContactRemoveAdapter

import com.hjq.base.funs.Toasts

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupChatAddRemoveActivity : BasicActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_group_chat_add_rm
    }

    override fun isRegisterEventBus(): Boolean = true

    /**
     * Stays -1 when the extra is absent. Both event handlers compare incoming events against it,
     * so events for other groups are ignored.
     */
    internal var groupId = -1
    /**
     * Snapshot of members taken from GroupMemberManager in initView. A null result makes the
     * screen toast and finish.
     */
    private var userList: List<GroupUserBean>? = null
    private var group: IMGroup? = null

    companion object {
        // ✅ userEditType: -1 删除群成员, 1 添加群成员
        const val EXTRA_USER_EDIT_TYPE = "addOrRemove"
    }

    /**
     * Created lazily on first access from the three repository singletons. The first access is
     * updateMemberList in initView, which seeds the member list that filterNonMembers and
     * getRemovableMembers work from.
     */
    private val viewModel: GroupChatViewModel by viewModels {
        GroupFriendViewModelFactory(
            IMGroupRepo.getInstance(),
            IMUserFriendRepo.getInstance(),
            IMChatConversationRepo.getInstance()
        )
    }

    /**
     * Defaults to -1, so a missing extra opens the screen in removal mode.
     */
    private var userEditType = -1

    override fun initView() {
        if (intent != null) {
            groupId = intent.getIntExtra(GroupProfileActivity.EXTRA_GROUP_ID, -1)
            userEditType = intent.getIntExtra(EXTRA_USER_EDIT_TYPE, -1)
            // Members come from GroupMemberManager's store for this groupId, not from the view
            // model or a repository.
            val groupMembers = GroupMemberManager.getGroupMembers(groupId)
            userList = groupMembers
            if (groupMembers != null) {
                CallServiceLog.logWithList("当前群成员列表 = ", groupMembers)
                // ✅ 设置 ViewModel 的群成员列表
                viewModel.updateMemberList(userList!!)
            } else {
                Toasts.show("获取群成员列表失败")
                finish()
            }
        }
        when (userEditType) {
            1 -> {
                searchEt.hint = "搜索好友"
                // The new adapter is stored in the field as well as set on the RecyclerView. Later
                // uses of addContactAdapter in the listeners and in initData therefore update the
                // list that is on screen, not the instance made when the field was initialised.
                val contactAdapter = ContactAddAdapter()
                addContactAdapter = contactAdapter
                rv.adapter = contactAdapter
                rv.layoutManager = LinearLayoutManager(this)
                searchEt.addTextChangedListener(object : TextWatcher {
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
                        // Filters on every keystroke using the whole current text, not only the
                        // changed range.
                        addContactAdapter.filter(s.toString())
                    }

                    override fun afterTextChanged(s: Editable?) {
                    }
                })

                addContactAdapter.setSelectionChangedListener(object : ContactAddAdapter.SelectionChangedListener {
                    override fun onSelectionChanged() {
                        val selected = addContactAdapter.getSelectedFriends().size
                        // Recounts the selection on each change, e.g. three ticked friends shows
                        // "已选: 3 个".
                        tvSelected.text = "已选: " + selected + " 个"
                    }
                })

                btnDone.setOnClickListener {
                    val selectedFriends = addContactAdapter.getSelectedFriends()
                    // An empty selection only shows a toast and sends nothing.
                    if (selectedFriends.isEmpty()) {
                        toast("请至少选择一个联系人")
                        return@setOnClickListener
                    }

                    // ✅ 提取选中联系人的ID
                    val selectedIds = selectedFriends.map { it.id }
                    fd("选中的联系人 ID 列表: $selectedIds")

                    // The request runs on the IO dispatcher. On success the dialog stays up until
                    // onGroupMemberAddEvent hides it.
                    lifecycleScope.launch(Dispatchers.IO) {
                        try {
                            showDialog()
                            GroupAddFriendAsyncRequest.send(groupId, selectedIds.toMutableList())
                        } catch (e: Exception) {
                            // The dialog is hidden here only when send throws. That is the only
                            // failure path this screen handles.
                            hideDialog()
                            CoreLogger.logError("邀请加入群聊失败 error: ", e.message)
                        }
                    }
                }
            }

            -1 -> {
                searchEt.hint = "搜索群成员"
                val removeAdapter = ContactRemoveAdapter()
                // Stored in the field for the same reason as the add branch, so initData fills the
                // adapter the RecyclerView shows.
                removeContactAdapter = removeAdapter
                rv.adapter = removeAdapter
                rv.layoutManager = LinearLayoutManager(this)
                searchEt.addTextChangedListener(object : TextWatcher {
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
                        // The removal adapter filters through filterUsers rather than filter.
                        removeContactAdapter.filterUsers(s.toString())
                    }

                    override fun afterTextChanged(s: Editable?) {
                    }
                })

                removeContactAdapter.setSelectionChangedListener(object : ContactRemoveAdapter.SelectionChangedListener {
                    override fun onSelectionChanged() {
                        val selected = removeContactAdapter.getSelectedUsers().size
                        tvSelected.text = "已选: " + selected + " 个"
                    }
                })

                btnDone.setOnClickListener {
                    val selectedUsers = removeContactAdapter.getSelectedUsers()
                    // Same guard as the add branch: nothing is sent without at least one selected
                    // member.
                    if (selectedUsers.isEmpty()) {
                        toast("请至少选择一个联系人")
                        return@setOnClickListener
                    }

                    // ✅ 提取选中联系人的ID
                    val selectedIds = selectedUsers.map { it.id }
                    fd("选中的联系人 ID 列表: $selectedIds")

                    lifecycleScope.launch(Dispatchers.IO) {
                        try {
                            showDialog()
                            // The dialog is left showing, and onGroupMemberRemoveEvent closes it
                            // when the removal is confirmed.
                            RemoveGroupUserAsyncRequest.send(groupId, selectedIds.toMutableList())
                        } catch (e: Exception) {
                            hideDialog()
                            CoreLogger.logError("删除群成员失败 error: ", e.message)
                        }
                    }
                }
            }

        }
    }

    override fun initData() {
        lifecycleScope.launch(Dispatchers.IO) {
            // Looked up on the IO dispatcher. A null group toasts, finishes and skips both list
            // loads.
            group = viewModel.findGroup(groupId)
            if (group == null) {
                fd("GroupChatAddRemoveActivity 群组信息加载失败")
                Toasts.show("群组信息加载失败")
                finish()
                return@launch
            }
            when (userEditType) {
                1 -> {
                    showDialog()
                    // Title changes are moved to the main thread because this coroutine runs on
                    // IO.
                    withContext(Dispatchers.Main) { titleBar?.title = "邀请加入群聊" }
                    val contacts = appViewModel.getContactsDirect()
                    val startTime = System.currentTimeMillis()
                    // Removes contacts who are already in the member list set during initView. The
                    // timing around it, e.g. start 1000 and end 1045, logs a cost of 45ms.
                    val nonMemberContacts = viewModel.filterNonMembers(contacts)
                    val endTime = System.currentTimeMillis()
                    fd("过滤联系人完成，耗时: ${endTime - startTime}ms, 过滤后数量: ${nonMemberContacts.size}")

                    withContext(Dispatchers.Main) {
                        val submitStart = System.currentTimeMillis()
                        // The list is submitted on the main thread, and the dialog is hidden there
                        // once the adapter has the data.
                        addContactAdapter.setFriends(nonMemberContacts)
                        fd("适配器提交列表完成，耗时: ${System.currentTimeMillis() - submitStart}ms")
                        hideDialog()
                    }
                }

                -1 -> {
                    showDialog()
                    withContext(Dispatchers.Main) { titleBar?.title = "删除群成员" }
                    // Derived in the view model from the member list given to updateMemberList in
                    // initView.
                    val removableMembers = viewModel.getRemovableMembers()
                    fd("过滤后的联系人 = $removableMembers")
                    withContext(Dispatchers.Main) {
                        removeContactAdapter.setUsers(removableMembers)
                    }
                    // Unlike the add branch, this runs after withContext returns, so it is called
                    // from the IO dispatcher.
                    hideDialog()
                }

                else -> {
                    toast("未知操作类型")
                    finish()
                }

            }
        }
    }

    /**
     * Each view is resolved on first access. !! throws if the layout lacks the id, so these must
     * not be touched before the layout is set.
     */
    private val rv: RecyclerView by lazy {
        findViewById(R.id.rv)!!
    }
    private val searchEt: EditText by lazy {
        findViewById(R.id.mEtSearch)!!
    }
    private val tvSelected: TextView by lazy {
        findViewById(R.id.tvSelected)!!
    }
    private val btnDone: AppCompatButton by lazy {
        findViewById(R.id.btnDone)!!
    }

    /**
     * Placeholder instance that initView replaces when the edit type is 1.
     */
    private var addContactAdapter: ContactAddAdapter = ContactAddAdapter()
    private var removeContactAdapter: ContactRemoveAdapter = ContactRemoveAdapter()

    /**
     * 邀请成功
     *
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupMemberAddEvent(event: GroupMemberAddEvent) {
        // Events for other groups are dropped, so only this screen's pending request closes it.
        if (event.groupId != groupId) {
            return
        }
        lifecycleScope.launch {
            hideDialog()
            // Only the exact message "邀请成功" counts as a completed invite. Any other message is
            // reported as waiting for admin approval.
            if (event.msg == "邀请成功") {
                toast("邀请加入群聊成功")
            } else {
                toast("等待管理员验证")
            }
            // Tells other listeners to reload this group's member list before the screen closes.
            EventBus.getDefault().post(GroupMemberListUpdateEvent(groupId))
            // Waits one second so the toast is seen before finish. If the activity is destroyed
            // first, lifecycleScope cancels the delay and finish is skipped.
            delay(1000)
            finish()
        }
    }

    /**
     * 删除群成员成功
     *
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupMemberRemoveEvent(event: GroupMemberRemoveEvent) {
        if (event.groupId != groupId) {
            return
        }
        lifecycleScope.launch {
            // Unlike the add handler, no message is checked: any matching event is treated as a
            // successful removal.
            hideDialog()
            EventBus.getDefault().post(GroupMemberListUpdateEvent(groupId))
            toast("删除群成员成功")
            delay(1000)
            finish()
        }
    }

}
