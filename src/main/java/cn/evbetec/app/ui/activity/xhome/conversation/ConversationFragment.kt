/*
 * Drives the chat tab from ConversationViewModel: the conversations LiveData fills the list, and
 * uiState routes user lookups, scan results and query failures to screens or toasts. The list is
 * reloaded on every resume and on most EventBus events this fragment subscribes to, while friend
 * and group events also redraw the header row. The title bar's connection indicator follows
 * heartbeat and connection-status events, and the scan entry of the "+" menu hands its text to the
 * view model through scanLauncher.
 */
package cn.evbetec.app.ui.activity.xhome.conversation

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.evbetec.app.R
import cn.evbetec.app.biz.chat.ChatManager
import cn.evbetec.app.core.AppActivity
import cn.evbetec.app.core.BasicFragment
import cn.evbetec.app.data.MessageType
import cn.evbetec.app.data.entity.IMChatConversation
import cn.evbetec.app.event.ClearMessageConversationEvent
import cn.evbetec.app.event.ConnectionStatusEvent
import cn.evbetec.app.event.ConversationUpdatedEvent
import cn.evbetec.app.event.FriendApplyAcceptEvent
import cn.evbetec.app.event.FriendApplyEvent
import cn.evbetec.app.event.GroupSysEventEvent
import cn.evbetec.app.event.HeartbeatEvent
import cn.evbetec.app.event.NewMessageConversationEvent
import cn.evbetec.app.event.OnRemoveGroupMessageEvent
import cn.evbetec.app.event.TabRedNoticeEvent
import cn.evbetec.app.event.UnreadMessageConversationEvent
import cn.evbetec.app.ui.activity.QRCodeScanMultiFormatActivity
import cn.evbetec.app.ui.activity.chat.ChatDetailActivity
import cn.evbetec.app.ui.activity.friend.FriendAddActivity
import cn.evbetec.app.ui.activity.friend.FriendDetailActivity
import cn.evbetec.app.ui.activity.group.GroupChatCreateActivity
import cn.evbetec.app.ui.activity.group.GroupInviteScanActivity
import cn.evbetec.app.ui.activity.user.UserProfileActivity
import cn.evbetec.app.ui.widget.ChatStatusTitleBar
import com.hjq.base.BaseAdapter
import com.hjq.base.BasePopupWindow
import com.hjq.base.adpter.AppAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import ui.popup.IconMenuPopups
import zw.signalr.enums.ConnectionStatus

/** Chat list: header shortcuts, conversations (pinned first, then newest), connection status and the "+" menu. */
class ConversationFragment : BasicFragment<AppActivity>(), BaseAdapter.OnItemClickListener {

    /**
     * viewModels() scopes the view model to this fragment, so it outlives configuration changes
     * but is not shared with the host activity.
     */
    private val viewModel: ConversationViewModel by viewModels()
    /**
     * Each view is looked up once on first access and then kept; the nullable types let every use
     * go through ?. so a missing view is skipped.
     */
    private val titleBar: ChatStatusTitleBar? by lazy { findViewById(R.id.csb_conversation_title) }
    private val headerView: RecyclerView? by lazy { findViewById(R.id.rv_conversation_header) }
    private val listView: RecyclerView? by lazy { findViewById(R.id.rv_conversation_list) }
    private val addView: View? by lazy { findViewById(R.id.iv_conversation_add) }
    private var headerAdapter: HeaderAdapter? = null
    private var adapter: ConversationAdapter? = null

    /**
     * Registered as a property initializer so it exists before the fragment starts, which the
     * Activity Result API requires; a result counts only with RESULT_OK and a non-empty
     * SCAN_RESULT extra, so a cancelled scan does nothing.
     */
    private val scanLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        val text = it.data?.getStringExtra("SCAN_RESULT")
        if (it.resultCode == Activity.RESULT_OK && !text.isNullOrEmpty()) viewModel.handleScanResult(text)
    }

    override fun getLayoutId(): Int = R.layout.evbetec_v2_chat_fragment

    override fun isRegisterEventBus(): Boolean = true

    override fun initView() {
        titleBar?.setTitle(getString(R.string.home_nav_chat))
        // Four fixed shortcuts in this order; the header is redrawn only through
        // notifyDataSetChanged on resume and on group or friend-apply events.
        headerAdapter = HeaderAdapter(listOf(
            HeaderItem(R.drawable.ic_header_contact, "通讯录"),
            HeaderItem(R.drawable.ic_header_new_friend, "新朋友"),
            HeaderItem(R.drawable.ic_header_group, "群聊"),
            HeaderItem(R.drawable.ic_header_group_sys, "群通知")))
        headerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        headerView?.adapter = headerAdapter
        // The click listener is set before the adapter is attached, so it is in place before any
        // row is created.
        adapter = ConversationAdapter().also { it.setOnItemClickListener(this) }
        listView?.layoutManager = LinearLayoutManager(context)
        listView?.adapter = adapter
        addView?.setOnClickListener { showAddMenu(it) }
    }

    override fun initData() {
        // toMutableList hands the adapter a fresh copy, so later changes to the adapter's rows
        // never touch the list held by the LiveData.
        viewModel.conversations.observe(this) { adapter?.setData(it.toMutableList()) }
        // Friends open UserProfileActivity with a userId extra, non-friends open
        // FriendDetailActivity, a ScanResult goes to openScanText and a failed query shows a
        // toast; any other state is ignored.
        viewModel.uiState.observe(this) { state ->
            when (state) {
                is ConversationViewModel.UiState.YesFriendToUserDetail ->
                    startActivity(Intent(requireContext(), UserProfileActivity::class.java).putExtra("userId", state.userId))
                is ConversationViewModel.UiState.NotFriendToUserDetail -> FriendDetailActivity.start(requireContext(), state.userId)
                is ConversationViewModel.UiState.ScanResult -> openScanText(state.result)
                is ConversationViewModel.UiState.QueryFailed -> toast("查询用户失败")
                else -> {}
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading here refreshes unread counts and order each time the tab comes back into view,
        // for example after leaving a chat.
        viewModel.loadConversations()
        headerAdapter?.notifyDataSetChanged()
    }

    /** Reloads the rows; the home calls it once it has stored the group list anew. */
    fun loadConversations() = viewModel.loadConversations()

    /** A group invite code reads "group-invite?groupId=..&inviteCode=..&inviterId=.."; other text is shown. */
    private fun openScanText(text: String) {
        val params = viewModel.parseUrlParams(text)
        val groupId = params["groupId"]
        val code = params["inviteCode"]
        // Both groupId and inviteCode must be present; inviterId is optional.
        if (groupId != null && code != null) {
            // If the parsed params hold groupId=12, inviteCode=ab and inviterId=x, the invite
            // opens for group 12 with code ab and inviter 0, since "x" is not an Int.
            GroupInviteScanActivity.start(requireContext(), groupId, code, params["inviterId"]?.toIntOrNull() ?: 0)
        } else {
            toast(text)
        }
    }

    private fun showAddMenu(anchor: View) {
        IconMenuPopups.IconMenuBuilder(requireContext())
            .addItems(IconMenuPopups.MenuItem(R.drawable.ic_add_friend, "添加好友"),
                IconMenuPopups.MenuItem(R.drawable.ic_add_group, "发起群聊"),
                IconMenuPopups.MenuItem(R.drawable.ic_scan, "扫一扫"))
            .setCallback(object : IconMenuPopups.MenuItemCallback<IconMenuPopups.MenuItem> {
                override fun onItemSelected(popup: BasePopupWindow?, position: Int, item: IconMenuPopups.MenuItem) {
                    // Positions follow the order of addItems: 0 adds a friend, 1 creates a group
                    // chat, and any other position launches the scanner.
                    when (position) {
                        0 -> startActivity(Intent(requireContext(), FriendAddActivity::class.java))
                        1 -> startActivity(Intent(requireContext(), GroupChatCreateActivity::class.java))
                        else -> scanLauncher.launch(Intent(requireContext(), QRCodeScanMultiFormatActivity::class.java))
                    }
                }
            })
            .create().showAsDropDown(anchor)
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        adapter?.getItem(position)?.let { ChatDetailActivity.start(requireContext(), it) }
    }

    /**
     * The event handlers ignore their event objects, except onConnectionStatusEvent; most just ask
     * the view model to reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewMessageConversationEvent(event: NewMessageConversationEvent) = viewModel.loadConversations()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUnreadMessageConversationEvent(event: UnreadMessageConversationEvent) = viewModel.loadConversations()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onClearMessageConversationEvent(event: ClearMessageConversationEvent) = viewModel.loadConversations()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConversationUpdated(event: ConversationUpdatedEvent) = viewModel.loadConversations()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupSysEvent(event: GroupSysEventEvent) {
        // Group system events refresh both the header shortcuts and the conversation rows.
        headerAdapter?.notifyDataSetChanged()
        viewModel.loadConversations()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOnRemoveMessageEvent(event: OnRemoveGroupMessageEvent) = viewModel.loadConversations()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUnreadMessageEvent(event: TabRedNoticeEvent) = viewModel.loadConversations()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFriendApplyEvent(event: FriendApplyEvent) {
        // A friend application refreshes only the header; the conversation rows stay as they are.
        headerAdapter?.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFriendApplyAcceptEvent(event: FriendApplyAcceptEvent) = viewModel.loadConversations()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHeartbeatEvent(event: HeartbeatEvent) {
        // Any heartbeat is taken as proof the connection is up, whatever status was shown before.
        titleBar?.setConnectionStatus(ChatStatusTitleBar.ConnectionStatus.CONNECTED)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConnectionStatusEvent(event: ConnectionStatusEvent) {
        // Maps the enums by constant name: valueOf throws IllegalArgumentException if the event
        // carries a name ChatStatusTitleBar.ConnectionStatus lacks, so the two enums must keep
        // matching names.
        titleBar?.setConnectionStatus(ChatStatusTitleBar.ConnectionStatus.valueOf(event.status.name))
    }

    /** One row: avatar, name, last message text and unread count. */
    inner class ConversationAdapter : AppAdapter<IMChatConversation>(requireContext()) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder()

        inner class Holder : AppViewHolder(R.layout.item_chat_conversation) {
            private val nameView: TextView = findViewById(R.id.tv_conversation_name)
            private val messageView: TextView = findViewById(R.id.tv_conversation_message)
            private val countView: TextView = findViewById(R.id.tv_conversation_count)
            private val avatarView: ImageView = findViewById(R.id.iv_conversation_avatar)

            override fun onBindView(position: Int) {
                val conversation = getItem(position)
                // The name falls back in order: the group's name when groupId is set and
                // ChatManager finds the group with a non-null name, else senderName, else
                // identifier; an unknown groupId falls through to senderName.
                nameView.text = conversation.groupId?.let { ChatManager.findGroupById(it)?.groupname } ?: conversation.senderName ?: conversation.identifier
                // lastMsg is read as JSON: image and multi-picture types show "[图片]", other types
                // show "content", or an empty string when that key is missing because optString
                // returns ""; text that fails to parse is shown raw by the catch.
                messageView.text = try {
                    val json = JSONObject(conversation.lastMsg)
                    val type = MessageType.fromMsgTypeString(json.optString("msgType"))
                    if (type.isImage || type.isMultiPics) "[图片]" else json.optString("content")
                } catch (e: Exception) {
                    conversation.lastMsg
                }
                // Read conversations hide the badge, but its text is still set, so it is correct
                // when the badge shows again.
                countView.visibility = if (conversation.isReaded()) View.GONE else View.VISIBLE
                countView.text = conversation.count.toString()
                // No avatar image is loaded; group rows and one-to-one rows each get a fixed
                // drawable.
                avatarView.setImageResource(if (conversation.isGroup()) R.drawable.ic_add_group else R.drawable.ic_add_friend)
            }
        }
    }
}
