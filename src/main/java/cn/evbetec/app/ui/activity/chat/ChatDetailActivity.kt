/*
 * Opens a one-to-one or group chat from an IMChatConversation passed as a Parcelable extra, and
 * binds a RecyclerView of chat logs, the input box and the send, album and camera buttons to a
 * ChatDetailViewModel built from repository singletons. initData registers the LiveData observers
 * first and only then calls setConversation and loadChatLogs. Main-thread EventBus handlers drop
 * events for other conversations, matching on identifier, group id or friend id, and pass the rest
 * to the view model and adapter. Text is sent only after the view model confirms the user is still
 * in the conversation; images are uploaded first and then sent as one message.
 */
package cn.evbetec.app.ui.activity.chat

import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.evbetec.app.R
import cn.evbetec.app.biz.im.GroupMemberManager
import cn.evbetec.app.core.BasicActivity
import cn.evbetec.app.data.model.GroupUserBean
import cn.evbetec.app.http.api.IMUserGroup_GetUserList
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import cn.evbetec.app.data.entity.IMChatConversation
import cn.evbetec.app.data.repository.IMChatLogRepo
import cn.evbetec.app.data.repository.IMGroupMemberBlockLogRepo
import cn.evbetec.app.data.repository.IMGroupRepo
import cn.evbetec.app.data.repository.IMUserFriendRepo
import cn.evbetec.app.event.GroupChatHistoryClearedEvent
import cn.evbetec.app.event.GroupMemberListUpdateEvent
import cn.evbetec.app.event.GroupNameUpdatedEvent
import cn.evbetec.app.event.GroupNickNameUpdatedEvent
import cn.evbetec.app.event.GroupSysEventEvent
import cn.evbetec.app.event.NewMessageConversationEvent
import cn.evbetec.app.event.NotFriendEvent
import cn.evbetec.app.event.OnRemoveGroupMessageEvent
import cn.evbetec.app.event.UserUpdateProfileEvent
import cn.evbetec.app.signalr.send.ImageMessageUploadCallback
import com.hjq.base.BasePopupWindow
import ui.popup.TextMenuPopups
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** One-to-one or group chat window. */
class ChatDetailActivity : BasicActivity() {

    companion object {
        private const val EXTRA_CONVERSATION = "conversation"

        /**
         * Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so the
         * flag is added only in that case.
         */
        @JvmStatic
        fun start(context: Context, conversation: IMChatConversation) {
            val intent = Intent(context, ChatDetailActivity::class.java)
            // initView reads this extra back with `!!`, so an intent without a conversation throws
            // when the screen opens.
            intent.putExtra(EXTRA_CONVERSATION, conversation)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * Alias of start with the same arguments.
         */
        @JvmStatic
        fun open(context: Context, conversation: IMChatConversation) = start(context, conversation)

        /**
         * Ignores modelClass and always builds a ChatDetailViewModel from the four repository
         * singletons; in this class only the viewModels delegate below uses it.
         */
        @JvmStatic
        fun viewModelFactory(): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = ChatDetailViewModel(
                IMUserFriendRepo.getInstance(), IMGroupRepo.getInstance(),
                IMGroupMemberBlockLogRepo.getInstance(), IMChatLogRepo.getInstance()
            ) as T
        }
    }

    lateinit var conversation: IMChatConversation
    val viewModel: ChatDetailViewModel by viewModels { viewModelFactory() }
    lateinit var mAdapter: ChatLogAdapter
    /**
     * Neither flag is written in this class. isReachingBottom starts true, so the first incoming
     * message scrolls into view; ChatScrollListener receives this activity.
     */
    var isReachingTop = false
    var isReachingBottom = true

    private val rvChat: RecyclerView? by lazy { findViewById(R.id.rvChat) }
    private val etInput: EditText? by lazy { findViewById(R.id.etInput) }

    override fun getLayoutId(): Int = R.layout.chat_detail_activity

    override fun isRegisterEventBus(): Boolean = true

    override fun initView() {
        conversation = intent.getParcelableExtra(EXTRA_CONVERSATION)!!
        // The first callback turns a user id into an "@username " mention appended to the input; a
        // null id or a user the view model can't find does nothing. The second shows a one-entry
        // recall menu for a log item: in a group it appears for any message, in a one-to-one chat
        // only for the user's own.
        mAdapter = ChatLogAdapter(conversation.isGroup(), { userId ->
            val user = userId?.let { viewModel.findGroupUserById(it) } ?: return@ChatLogAdapter
            etInput?.append("@${user.username} ")
        }, { item ->
            if (!conversation.isGroup() && !item.isSelf) return@ChatLogAdapter
            TextMenuPopups.TextMenuBuilder(this)
                .addStrings("撤回")
                .setCallback(object : TextMenuPopups.TextMenuCallback<String> {
                    override fun onItemSelected(popup: BasePopupWindow?, position: Int, data: String) {
                        viewModel.recallChatLogRemote(item)
                    }
                })
                .create().showAtLocation(rvChat!!, android.view.Gravity.CENTER, 0, 0)
        })
        rvChat?.layoutManager = LinearLayoutManager(this)
        rvChat?.adapter = mAdapter
        rvChat?.addOnScrollListener(ChatScrollListener(this))
        findViewById<TextView>(R.id.btnSend)?.setOnClickListener { sendText() }
        findViewById<ImageView>(R.id.ivAlbum)?.setOnClickListener { clickAlbum() }
        findViewById<ImageView>(R.id.ivCamera)?.setOnClickListener { clickCamera() }
        getTitleBar()?.setOnTitleBarListener(this)
    }

    override fun initData() {
        viewModel.getTitleLive().observe(this) { title = it }
        viewModel.getDisplayedLogsLive().observe(this) { logs ->
            viewModel.loadState.isLoading = false
            // The first page replaces the list. Later pages go in at index 0, ahead of the rows
            // already shown.
            if (viewModel.isFirstPage()) mAdapter.setList(logs) else mAdapter.addData(0, logs)
        }
        viewModel.getScrollToBottomLive().observe(this) { toBottom ->
            if (toBottom && mAdapter.itemCount > 0) rvChat?.scrollToPosition(mAdapter.itemCount - 1)
        }
        viewModel.getGroupUsersLive().observe(this) { mAdapter.groupUsers = it }
        viewModel.setConversation(conversation)
        viewModel.loadChatLogs(conversation)
        if (conversation.isGroup()) {
            // Uses GroupMemberManager's cached members when it has them; a null cache makes
            // loadGroupUsers fetch the list over HTTP.
            loadGroupUsers(GroupMemberManager.getGroupMembers(conversation.groupId!!))
            lifecycleScope.launch {
                // A dialog is shown only when the loader returns a log, and it gets that log after
                // passing it through onNewChatLog.
                GroupPulletinLoader(this@ChatDetailActivity).load()?.let { log ->
                    GroupPulletinDialog(this@ChatDetailActivity, viewModel.onNewChatLog(log)).show()
                }
            }
        }
    }

    override fun onRightClick(titleBar: com.hjq.bar.TitleBar) {
        lifecycleScope.launch { ChatTargetProfileOpener(this@ChatDetailActivity).open() }
    }

    private fun sendText() {
        val text = etInput?.text?.toString() ?: ""
        // Blank input, such as only spaces, shows a toast and sends nothing.
        if (text.isBlank()) {
            toast("不能发送空白消息")
            return
        }
        // The result is handed to runOnUiThread before touching views. The input is cleared only
        // after a successful check, so text the check rejects stays in the box.
        viewModel.checkStillInConversation { ok, msg ->
            runOnUiThread {
                if (!ok) {
                    toast(msg)
                } else {
                    viewModel.sendMentionMessage(conversation, text)
                    etInput?.setText("")
                }
            }
        }
    }

    /**
     * The progress dialog is shown before the upload starts. An empty result list goes to the
     * failure callback with an empty message. Otherwise the URLs are sent as one message in
     * List.toString form, so ["a", "b"] becomes "[a, b]".
     */
    override fun handleMultipleImagesUpload(result: List<LocalMedia>) {
        showDialog()
        viewModel.uploadMultipleImages(result, object : ImageMessageUploadCallback {
            override fun onFinish(images: List<String>) {
                if (images.isEmpty()) {
                    ImageSendFailureCallback(this@ChatDetailActivity).onSendMessageFailure("")
                } else {
                    viewModel.sendMultiPicsMessage(conversation, images.toString(), ImageSendResultCallback(this@ChatDetailActivity))
                }
            }
        })
    }

    /**
     * Single images take the same path as multiple ones.
     */
    override fun handleSingleImageUpload(result: List<LocalMedia>) = handleMultipleImagesUpload(result)

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewMessageConversationEvent(event: NewMessageConversationEvent) {
        if (event.identifier != conversation.identifier) return
        // A null from onNewChatLog drops the event: nothing is stored, shown or acknowledged.
        val resp = viewModel.onNewChatLog(event.chatLog) ?: return
        viewModel.addLocalChatLog(event.chatLog, resp)
        mAdapter.addData(resp)
        // Scrolls only if the user was already at the bottom or the message is their own, so
        // reading older history isn't interrupted by other people's messages.
        if (isReachingBottom || event.chatLog.mine) rvChat?.scrollToPosition(mAdapter.itemCount - 1)
        // Each displayed message gets a read receipt and resets the unread count, because the user
        // is looking at this chat.
        viewModel.sendReadReceiptForChatLog(event.chatLog, conversation)
        viewModel.clearUnreadCount()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupMemberListUpdate(event: GroupMemberListUpdateEvent) {
        // Passes null so the member list is always fetched fresh instead of coming from the cache.
        if (event.groupId == conversation.groupId) loadGroupUsers(null)
    }

    /** 群成员：有缓存用缓存，否则经 /IMUserGroup/GetUserList 拉取 */
    private fun loadGroupUsers(cached: List<GroupUserBean>?) {
        // A one-to-one conversation has no group id, so nothing is loaded.
        val groupId = conversation.groupId ?: return
        // A cached list goes straight to the view model and no request is made.
        if (cached != null) return viewModel.updateGroupUsers(groupId, cached)
        // Posts the group id and hands the raw String response to loadGroupUserList.
        EasyHttp.post(this).api(IMUserGroup_GetUserList().setGroupId(groupId))
            .request(object : HttpCallbackProxy<String>(this) {
                override fun onHttpSuccess(result: String) = viewModel.loadGroupUserList(groupId, result)
            })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onProfileUpdateNicknameEvent(event: UserUpdateProfileEvent) {
        viewModel.updateChatLogNickname(event.userId, event.newNickname)
        // Any row may show the renamed user, so every row is redrawn.
        mAdapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupNameUpdated(event: GroupNameUpdatedEvent) {
        if (event.groupId == conversation.groupId) viewModel.updateTitle(event.newGroupName)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotFriendEvent(event: NotFriendEvent) {
        if (event.friendId == conversation.friendId) toast("对方已不是您的好友，无法发送消息")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupNickNameUpdatedEvent(event: GroupNickNameUpdatedEvent) {
        // Updates the current user's own name in this group, taken from the view model.
        if (event.groupId == conversation.groupId) viewModel.updateGroupUserName(viewModel.getCurrentUserId(), event.newName)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupSysEvent(event: GroupSysEventEvent) {
        if (event.groupId != conversation.groupId) return
        // A null system message is skipped. Otherwise the message is appended and always scrolled
        // to, whatever isReachingBottom is.
        viewModel.createSystemMessage(event.groupId, event.msg)?.let {
            mAdapter.addData(it)
            rvChat?.scrollToPosition(mAdapter.itemCount - 1)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOnRemoveGroupMessageEvent(event: OnRemoveGroupMessageEvent) {
        val groupId = event.groupId ?: return
        if (groupId != conversation.groupId) return
        // The row index is taken before the view model revokes the log. If the log isn't displayed
        // (index -1), the view model still processes it but no row changes.
        val index = mAdapter.data.indexOfFirst { it.cid == event.cid }
        viewModel.revokeChatLogWithSender(event.cid, groupId, event.playerId)?.let { if (index >= 0) mAdapter.setData(index, it) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupChatHistoryClearedEvent(event: GroupChatHistoryClearedEvent) {
        GroupHistoryClearedHandler(this, event.groupId).handle()
    }
}
