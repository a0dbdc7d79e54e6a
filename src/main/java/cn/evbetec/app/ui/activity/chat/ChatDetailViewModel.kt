/*
 * Holds the state behind one chat screen (the conversation, the in-memory message list, paging,
 * unread count, title and group members) and exposes it as LiveData. loadChatLogs runs
 * initChatLogs, which fills chatLogs newest-first and calls loadMoreChatLogs to post one page into
 * displayedLogs, oldest-first within the page. onNewChatLog either requests a scroll or counts a
 * message as unread, and addLocalChatLog inserts a converted message at the front. setConversation
 * should run first, because the recall, clear and unread methods read currentConversation.
 * Background work is launched in viewModelScope, mostly on Dispatchers.IO, so LiveData is mostly
 * updated with postValue.
 */
package cn.evbetec.app.ui.activity.chat

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.biz.chat.ChatConversationManager
import cn.evbetec.app.biz.chat.ChatManager
import cn.evbetec.app.biz.chat.MessageSender
import cn.evbetec.app.biz.fd
import cn.evbetec.app.biz.fe
import cn.evbetec.app.data.ChatLogResp
import cn.evbetec.app.data.MessageType
import cn.evbetec.app.data.entity.IMChatConversation
import cn.evbetec.app.data.entity.IMChatLog
import cn.evbetec.app.data.entity.IMGroup
import cn.evbetec.app.data.entity.IMUserFriend
import cn.evbetec.app.data.model.GroupUserBean
import cn.evbetec.app.data.model.User
import cn.evbetec.app.data.repository.IMChatLogRepo
import cn.evbetec.app.data.repository.IMGroupMemberBlockLogRepo
import cn.evbetec.app.data.repository.IMGroupRepo
import cn.evbetec.app.data.repository.IMUserFriendRepo
import cn.evbetec.app.signalr.request.RemoveFriendMessageAsyncRequest
import cn.evbetec.app.signalr.request.RemoveGroupMessageAsyncRequest
import cn.evbetec.app.signalr.send.ImageMessageUploadCallback
import cn.evbetec.app.signalr.send.SendMessageCallback
import cn.evbetec.app.signalr.send.SendMessageAsyncRequest
import cn.evbetec.app.signalr.send.SendMessageData
import cn.evbetec.app.signalr.SignalrManager
import cn.evbetec.app.biz.im.GroupMemberManager

import hub.HubEventRegistry

import com.google.gson.Gson
import com.luck.picture.lib.entity.LocalMedia

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext


/**
 * imUserFriendRepo and imChatLogRepo are internal so that the extension functions initChatLogs and
 * isStillInConversation in this package can query them.
 */
class ChatDetailViewModel(
    internal val imUserFriendRepo: IMUserFriendRepo,
    private val imGroupRepo: IMGroupRepo,
    private val imGroupMemberBlockLogRepo: IMGroupMemberBlockLogRepo,
    internal val imChatLogRepo: IMChatLogRepo,
) : ViewModel() {

    // region: === 新拆分的数据类 ===

    // 当前聊天会话和相关状态
    private var currentConversation: IMChatConversation? = null
    private var currentFriend: IMUserFriend? = null
    internal var currentGroup: IMGroup? = null

    // 未读消息计数
    private var unreadCount = 0
    // 可观察状态
    internal val mutableDisplayedLogs = MutableLiveData<List<ChatLogResp>>()
    /**
     * Holds only the page last posted by loadMoreChatLogs, oldest to newest; each page replaces
     * the previous value instead of extending it.
     */
    internal val displayedLogs: LiveData<List<ChatLogResp>> = mutableDisplayedLogs


    // 分页参数
    internal var pagination = Pagination()


    private val gson = Gson()

    // 当前用户
    internal val currentUser: User = AppUserManager.user!!

    // endregion ===

    // region: === 状态变量 ===

    // 滚动相关
    internal var shouldScrollToBottom = true
    private val mutableScrollToBottom = MutableLiveData<Boolean>()
    private val scrollToBottom: LiveData<Boolean> = mutableScrollToBottom

    // 标题显示
    private val mutableTitle = MutableLiveData<String>()
    private val title: LiveData<String> = mutableTitle
    // endregion

    // region: === 处理后的数据 ===

    // 群成员相关
    internal val groupUsers = MutableLiveData<List<GroupUserBean>>()

    // 聊天记录
    internal var chatLogs = mutableListOf<ChatLogResp>()
    /**
     * Mirrors unreadCount; every change to that field in this class is followed by a post here,
     * except setUnreadCount, which changes only the field.
     */
    private val mutableUnreadCount = MutableLiveData(0)
    private var mutableLoadingFinished = MutableLiveData(false)
    // endregion ===
    val loadingFinished: LiveData<Boolean> = mutableLoadingFinished
    // 分页逻辑
    class Pagination {
        var page = 0
        val pageSize = 25

        /**
         * Set by loadMoreChatLogs once page passes the last page; loadMoreMessages then stops
         * paging.
         */
        var reachedEnd = false

        fun nextPage() {
            page++
        }

        fun resetPage() {
            page = 0
        }

        fun isFirstPage() = page == 0
    }

    // region: === 公开读取接口（供 UI 使用） ===

    // excludeSelf 为 true 时排除当前用户
    fun getGroupUsersFiltered(excludeSelf: Boolean = true): List<GroupUserBean>? {
        return if (excludeSelf) {
            groupUsers.value?.filter { it.id != currentUser.id }
        } else {
            groupUsers.value
        }
    }

    fun getMutableUnreadCountLive(): LiveData<Int> = mutableUnreadCount

    fun getGroupUsersLive(): LiveData<List<GroupUserBean>> = groupUsers

    fun getDisplayedLogsLive(): LiveData<List<ChatLogResp>> = displayedLogs

    fun getScrollToBottomLive(): LiveData<Boolean> = scrollToBottom

    fun getTitleLive(): LiveData<String> = title

    fun getConversationValue(): IMChatConversation? = currentConversation

    fun getPaginationValue(): Pagination = pagination

    fun getUnreadCountValue(): Int = unreadCount

    fun getShouldScrollToBottomValue(): Boolean = shouldScrollToBottom

    fun getCurrentUserId(): Int = currentUser.id

    fun isFirstPage(): Boolean = pagination.isFirstPage()

    fun findGroupUserById(id: Int): GroupUserBean? {
        return groupUsers.value?.find { it.id == id }
    }

    fun findChatLogByCid(cid: Int): ChatLogResp? {
        return chatLogs.find { it.cid == cid }
    }

    fun isCurrentUserAdmin(): Boolean {
        // False when the member list is unset or empty; true only when the current user's own
        // entry is an owner or admin.
        return groupUsers.value?.filter { it.isOwner() || it.isAdmin() }?.any { it.id == currentUser.id }
            ?: false
    }

    fun checkStillInConversation(onResult: (Boolean, String?) -> Unit) {
        val conv = currentConversation ?: run {
            onResult(false, "会话不存在")
            return
        }
        viewModelScope.launch {
            isStillInConversation(conv, onResult)
        }
    }

    fun loadGroupUserList(groupId: Int, result: String) {
        viewModelScope.launch {
            fetchGroupUserList(result, groupId)
        }
    }

    fun updateGroupUsers(groupId: Int, result: List<GroupUserBean>) {
        viewModelScope.launch {
            loadGroupUserListUpdate(result, groupId)
        }
    }


    fun setShouldScrollToBottom(value: Boolean) {
        shouldScrollToBottom = value
    }

    /**
     * The field is set synchronously before the title is loaded on IO, so methods that read
     * currentConversation see it right after this call.
     */
    fun setConversation(conversation: IMChatConversation) {
        currentConversation = conversation
        viewModelScope.launch(Dispatchers.IO) {
            loadTitle(conversation)
        }
    }

    fun setPaginationValue(pagination: Pagination) {
        this.pagination = pagination
    }

    fun setUnreadCount(count: Int) {
        unreadCount = count
    }


    /**
     * Posts one page of chatLogs to displayedLogs for the current pagination.page; when the page
     * index is past the data, it marks reachedEnd and posts nothing.
     */
    fun loadMoreChatLogs() {
        viewModelScope.launch(Dispatchers.IO) {
            val currentPage = pagination.page
            val pageSize = pagination.pageSize
            val totalLogs = chatLogs.size

            // The page count is total/pageSize rounded up: 60 logs give (60 + 24) / 25 = 3 pages,
            // so pages 0 to 2 load and page 3 ends paging; 0 logs end paging at page 0.
            if (currentPage >= (totalLogs + pageSize - 1) / pageSize) {
                pagination.reachedEnd = true
                return@launch
            }

            val start = currentPage * pageSize
            val end = (start + pageSize).coerceAtMost(totalLogs)

            // chatLogs runs newest-first, so the slice is reversed to put the oldest message of
            // the page at the top.
            val logsToShow = chatLogs.subList(start, end).reversed()

            mutableDisplayedLogs.postValue(logsToShow)

            if (currentPage == 0) {
                mutableScrollToBottom.postValue(true)
            }
        }
    }

    fun loadChatLogs(conversation: IMChatConversation) {

        viewModelScope.launch(Dispatchers.IO) {
            initChatLogs(conversation)
        }
    }

    /**
     * Takes logs in any order and returns them oldest-first with showTimestamp set. The newest
     * message always shows its time, and an older one shows its time only when at least 5 minutes
     * separate it from the last message that showed one; timestamps are treated as milliseconds.
     */
    fun assignTimestamps(newChatLogs: List<ChatLogResp>): List<ChatLogResp> {
        if (newChatLogs.isEmpty()) return newChatLogs

        val sortedLogs = newChatLogs.sortedWith(ChatLogTimestampComparator()).reversed()

        val mutableLogs: MutableList<ChatLogResp> = sortedLogs.toMutableList()
        if (mutableLogs.isNotEmpty()) {
            // 第一条消息必须显示时间
            mutableLogs[0].showTimestamp = true

            var lastTimestamp = mutableLogs[0].timestamp

            for (i in 1 until mutableLogs.size) {
                val log = mutableLogs[i]
                val currentTimestamp = log.timestamp

                // Walking from newest to oldest, this is zero or positive: with the newest at
                // 1,000,000, a log at 800,000 is 200,000 ms back (hidden), and one at 600,000 is
                // 400,000 ms back from the last shown (shown).
                val timeDifference = lastTimestamp - currentTimestamp

                val timeDifferenceInMinutes = timeDifference / (60 * 1000)

                if (timeDifferenceInMinutes >= 5) {
                    log.showTimestamp = true
                    lastTimestamp = currentTimestamp
                } else {
                    log.showTimestamp = false
                }
            }
        }

        return mutableLogs.reversed()
    }


    // 新消息过来时的处理
    fun onNewChatLog(chatLog: IMChatLog): ChatLogResp? {
        // Returns null and changes nothing if conversion fails; otherwise it requests a scroll or
        // raises the unread count, but it does not put the message into chatLogs.
        val resp = ChatLogResp.convertToChatLogResp(chatLog) ?: return null

        if (shouldScrollToBottom) {
            fd("newChatLog -> shouldScrollToBottom 为 true, 滚动到底部")
            mutableScrollToBottom.postValue(true)
        } else {
            mutableUnreadCount.postValue(++unreadCount)
        }

        return resp
    }

    fun addLocalChatLog(chatLog: IMChatLog, resp: ChatLogResp?) {
        fd("接收新消息 -> $chatLog")
        // A null resp is ignored, and a resp whose cid is already in chatLogs is dropped.
        resp?.let {
            if (chatLogs.any { it.cid == resp.cid }) {
                fd("addLocalChatLog -> 已存在相同的 cid, 不重复添加")
                return
            }

            // Inserting at index 0 keeps chatLogs newest-first, which loadMoreChatLogs relies on
            // so that page 0 holds the newest messages.
            chatLogs.add(0, resp)
        }
    }


    /**
     * Sends the hub read event that matches the conversation type, passing receiveCid and sendCid
     * in that order, and skips the hub call when the matching friendId or groupId is null.
     */
    fun sendReadReceipt(receiveCid: Int, sendCid: Int, conversation: IMChatConversation) {
        if (!conversation.isGroup()) {
            conversation.friendId?.let {
                Log.e("MSGTRACE", "SignalRHelper私聊已读 -> $receiveCid, $sendCid,$it")
                HubEventRegistry.send("ReadFriendMessage2Async", receiveCid, sendCid, it)
            }
        } else {
            conversation.groupId?.let {
                Log.e("MSGTRACE", "SignalRHelper群聊已读 -> $receiveCid, $sendCid, $it")
                HubEventRegistry.send("ReadGroupMessage2Async", receiveCid, sendCid, it)
            }
        }

        // The local unread count is cleared even when no hub event was sent.
        viewModelScope.launch(Dispatchers.IO) {
            sendReadReceiptRemote(conversation)
        }
    }

    fun sendReadReceiptForChatLog(chatLog: IMChatLog, conversation: IMChatConversation) {
        if (chatLogs.isEmpty()) return
        // chatLogs is newest-first, so last() is the oldest loaded message; with no logs loaded,
        // no receipt is sent.
        sendReadReceipt(chatLogs.last().cid, chatLog.cid, conversation)
    }

    /**
     * Marks the message as revoked and returns a system notice naming who revoked it, or null when
     * the cid is not in chatLogs. conversationId must be non-null whenever the cid is found.
     */
    fun revokeChatLogWithSender(
        cid: Int,
        conversationId: Int?,
        senderId: Int
    ): ChatLogResp? {
        val chatLog = chatLogs.find { it.cid == cid } ?: run {
            fe("revokeMsg -> 未找到cid为 $cid 的消息")
            return null
        }

        chatLog.isRevoke = true

        return if (senderId == currentUser.id) {
            createSystemMessage(conversationId!!, "你撤回了一条消息")
        } else {
            // The name comes from the stored message's senderId, looked up among the group
            // members; an unknown sender gives the unnamed notice.
            val sender = groupUsers.value?.find { it.id == chatLog.senderId }
            if (sender != null) {
                createSystemMessage(conversationId!!, "${sender.username} 撤回了一条消息")
            } else {
                createSystemMessage(conversationId!!, "撤回了一条消息")
            }
        }
    }

    /**
     * Returns null for null content; otherwise it returns a SYS_MSG whose receiverId is the
     * conversation id, built but not added to chatLogs.
     */
    fun createSystemMessage(conversationId: Int, content: String?): ChatLogResp? {
        return content?.let {
            val resp = ChatLogResp.createSysMsg(
                messageType = MessageType.SYS_MSG,
                sysMsg = content,
                receiverId = conversationId
            )
            fd("addGroupMsg -> $resp")
            resp
        }
    }

    /**
     * Decides by the message's isSelf flag. A found message from someone else yields a notice only
     * if ChatManager.findUserById resolves conversationId; otherwise it stays marked revoked, but
     * null is returned.
     */
    fun revokeChatLog(cid: Int, conversationId: Int): ChatLogResp? {
        val chatLog = chatLogs.find { it.cid == cid }
        if (chatLog != null) {
            chatLog.isRevoke = true

            if (chatLog.isSelf) {
                return createSystemMessageWithId(conversationId, "你撤回了一条消息")
            }
            if (ChatManager.findUserById(conversationId) != null) {
                return createSystemMessageWithId(conversationId, "对方撤回了一条消息")
            }
        }
        fe("MSGTRACE -> revokeMsg -> 未找到cid为 $cid 的消息")
        return null
    }

    fun createSystemMessageWithId(conversationId: Int, content: String?): ChatLogResp? {
        return content?.let {
            val resp = ChatLogResp.createSysMsg(
                messageType = MessageType.SYS_MSG,
                sysMsg = content,
                receiverId = conversationId
            )
            fd("addGroupMsg -> $resp")
            resp
        }
    }

    fun recallChatLogRemote(item: ChatLogResp) {
        fd("撤回消息 -> cid = ${item.cid}, senderId = ${item.senderId}")
        val conversation = currentConversation
        // A null currentConversation takes the private branch, where only the user's own messages
        // are sent for removal; in a group, any item is. receiverId must be non-null on both
        // paths.
        if (conversation?.isGroup() == true) {
            RemoveGroupMessageAsyncRequest.INSTANCE.send(item.cid, item.receiverId!!)
        } else {
            if (item.isSelf) {
                RemoveFriendMessageAsyncRequest.INSTANCE.send(item.cid, item.receiverId!!)
            }
        }
    }

    // 清除指定会话记录
    fun clearGroupChatHistory() {
        // Does nothing unless the current conversation has a groupId. Database rows are deleted
        // first, then memory, paging and unread state are reset, and the displayed list is emptied
        // last on the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            // 1. 清空数据库中的消息记录
            val groupId = currentConversation?.groupId ?: return@launch
            imChatLogRepo.deleteChatLogsByGroupId(groupId)

            // 2. 清空内存中的消息列表
            chatLogs.clear()

            // 3. 重置分页状态
            pagination.resetPage()

            // 4. 清空未读消息计数
            unreadCount = 0
            mutableUnreadCount.postValue(unreadCount)

            // 5. 不滚动到底部，因为没有消息要显示
            mutableScrollToBottom.postValue(false)

            // 6. 重置加载完成状态
            mutableLoadingFinished.postValue(false)

            // 7. 在主线程更新UI
            withContext(Dispatchers.Main) {
                // Runs on Main because clearGroupChatHistoryLogs uses LiveData.setValue, which
                // must be called on the main thread.
                clearGroupChatHistoryUi(this@ChatDetailViewModel)
            }
        }
    }

    // 清空未读消息计数
    fun clearUnreadCount() {
        // Unlike onNearBottom, this also zeroes the conversation's own count and clears it through
        // ChatConversationManager.
        fd("清空未读消息计数")
        unreadCount = 0
        mutableUnreadCount.postValue(unreadCount)
        currentConversation?.count = 0
        currentConversation?.let { ChatConversationManager.clearUnreadCount(it) }
    }

    fun sendTextMessage(
        conversation: IMChatConversation,
        content: String,
        callback: SendMessageCallback
    ) {
        // 转义换行符和制表符
        val tempContent = content
            .replace("\n", "\\n")
            .replace("\t", "\\t")
        // A line break in the text is sent as a backslash followed by n. Sending goes through
        // sendImageMessage, which accepts any SendMessageData.
        val data = MessageSender.createSendMessageData(conversation, tempContent)
        viewModelScope.launch(Dispatchers.IO) {
            sendImageMessage(data, callback)
        }
    }

    fun sendMultiPicsMessage(
        conversation: IMChatConversation,
        content: String, callback: SendMessageCallback
    ) {
        // 转义换行符和制表符
        val fileUrlsTem = content
            .replace("\n", "\\n")
            .replace("\t", "\\t")
        // The escaped content is inserted unquoted as the imgs value, so it has to be JSON array
        // text: ["u1","u2"] gives "imgs":["u1","u2"].
        val commandMulImg = "{\"msgType\":\"multiple-pictures\",\"imgs\":$fileUrlsTem,\"debugInfo\":{\"sendEnv\":\"android\"}}"

        val data = MessageSender.createSendMessageData(conversation, commandMulImg)
        viewModelScope.launch(Dispatchers.IO) {
            sendMultiPicsMessageTask(data, callback)
        }
    }

    fun sendMentionMessage(conversation: IMChatConversation, content: String) {
        // 正则表达式匹配规则，此处为匹配单词字符（1个或多个）
        val regex = "@(\\w+)".toRegex()

        // 使用Kotlin的Sequence获取所有匹配
        val matchSequence: Sequence<MatchResult> = content.let { regex.findAll(it) }

        // 使用map()函数将MatchResult转换为String列表
        val matches: List<String> = matchSequence.map { it.groupValues[1] }.toList()

        // 创建一个ArrayList
        val mentionedUserIds = mutableListOf<Int>()

        // 构建一个Map，其中userName为键，GroupUserBean为值
        val userMap = groupUsers.value?.associateBy { it.username }

        // 填充ArrayList
        for (match in matches) {
            // Names must equal a username exactly, and unmatched names are dropped. A name
            // mentioned twice adds its id twice, and associateBy keeps the last member when two
            // share a username. The \w class matches only ASCII word characters by default.
            val user = userMap?.get(match)
            if (user != null) {
                mentionedUserIds.add(user.id)
            }
        }

        // Unlike sendTextMessage, the content is passed on without escaping line breaks or tabs.
        MessageSender.sendTextMessage(conversation, content, mentionedUserIds)

    }


    /**
     * 更新标题（带群成员数量）
     */
    fun updateTitle(newTitle: String, size: Int = 0) {
        // A size of 0 means the loaded member count is used, so updateTitle("Team") with 12
        // members posts Team(12).
        fd("setGroupNewTitle, newTitle: $newTitle, size: $size")
        mutableTitle.postValue(
            if (size == 0) {
                "$newTitle(${groupUsers.value?.size})"
            } else {

                "$newTitle($size)"
            }
        )
    }

    fun setIsAtBottom(atBottom: Boolean) {
        mutableLoadingFinished.postValue(atBottom)
        // The two values move together: at the bottom, loadingFinished is true and
        // auto-scroll is on.
        shouldScrollToBottom = atBottom
    }

    fun updateChatLogNickname(userId: Int, newNickname: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // Senders are renamed in place without a new post. Displayed pages hold the same
            // objects, so the change shows on the next redraw or post.
            chatLogs.forEach {
                if (it.senderId == userId) {
                    it.senderName = newNickname
                }
            }

        }


    }

    fun updateGroupUserName(memberId: Int, newName: String) {
        // 使用List的map函数更新LiveData
        val newList = groupUsers.value?.map {
            // The entry replaced is the one whose id is memberId. The new list is posted
            // in place of the old one.
            if (it.id == memberId) {
                it.copy(username = newName)
            } else {
                it
            }
        }

        // 使用LiveData的postValue函数更新LiveData
        newList?.let { groupUsers.postValue(it) }
    }

    fun uploadMultipleImages(result: List<LocalMedia>, callback: ImageMessageUploadCallback) {
        viewModelScope.launch(Dispatchers.IO) {
            uploadImages(result, callback)
        }

    }

    // 滚动与分页加载状态
    class LoadState {
        @Volatile
        var isLoading = false
    }

    val loadState = LoadState()
    private var isScrollingUp = false

    fun setScrollingUp(value: Boolean) {
        isScrollingUp = value
    }

    // 接近底部时清空新消息计数
    fun onNearBottom() {
        // Clears only the local counter and its LiveData; the conversation's stored count is left
        // to clearUnreadCount.
        if (unreadCount > 0) {
            unreadCount = 0
            mutableUnreadCount.postValue(unreadCount)
        }
    }

    // 加载下一页（更早的）消息；loadState 由界面在收到该页后复位
    fun loadMoreMessages() {
        // Paging stops once reachedEnd is set or nothing is loaded. The page advances before
        // loading: with 30 logs, moving from page 1 to page 2 makes loadMoreChatLogs find 2 >= (30
        // + 24) / 25 = 2 and set reachedEnd.
        if (pagination.reachedEnd || chatLogs.isEmpty()) return
        loadState.isLoading = true
        pagination.nextPage()
        loadMoreChatLogs()
    }

    private suspend fun fetchGroupUserList(result: String, groupId: Int) =
        withContext(Dispatchers.IO) { loadGroupUserListFromResult(result, groupId) }

    private suspend fun loadGroupUserListUpdate(result: List<GroupUserBean>, groupId: Int) =
        withContext(Dispatchers.IO) { loadGroupUserListFromList(result, groupId) }

    // 标题：群聊显示群名(人数)，私聊显示好友昵称
    private fun loadTitle(conversation: IMChatConversation) {
        // Group titles use the stored group name, falling back to the conversation's senderName;
        // no title is posted when the groupId or both names are missing.
        if (conversation.isGroup()) {
            val groupId = conversation.groupId ?: return
            currentGroup = imGroupRepo.getGroupById(groupId)
            val name = currentGroup?.groupname ?: conversation.senderName ?: return
            // Prefers the loaded member list and falls back to GroupMemberManager; without either,
            // the bare name is posted, and a size of 0 makes updateTitle read groupUsers again.
            val size = groupUsers.value?.size ?: GroupMemberManager.getGroupMembers(groupId)?.size
            if (size != null) updateTitle(name, size) else mutableTitle.postValue(name)
        } else {
            currentFriend = conversation.friendId?.let { imUserFriendRepo.getFriendById(it) }
            mutableTitle.postValue(currentFriend?.nickname ?: conversation.senderName ?: "")
        }
    }

    // 本地会话未读数清零（服务端回执已在 sendReadReceipt 发出）
    private fun sendReadReceiptRemote(conversation: IMChatConversation) {
        conversation.count = 0
        ChatConversationManager.clearUnreadCount(conversation)
    }

    // 经 SignalR 发送消息，结果在主线程回调
    private suspend fun sendImageMessage(data: SendMessageData, callback: SendMessageCallback) {
        // The connection is checked once before sending. When disconnected, nothing is sent and
        // the failure callback runs, so the callback's outcome rests only on that check.
        val connected = !SignalrManager.isNotConnected()
        if (connected) SendMessageAsyncRequest.INSTANCE.sendMessage(data)
        withContext(Dispatchers.Main) {
            if (connected) callback.onSendMessageSuccess() else callback.onSendMessageFailure("连接已断开")
        }
    }

    // 多图消息：图片已经 /Home/UploadImage 上传，data 内含其地址
    private suspend fun sendMultiPicsMessageTask(data: SendMessageData, callback: SendMessageCallback) =
        sendImageMessage(data, callback)

    fun getConversationIdentifier(): String? {
        return currentConversation?.identifier
    }

    class ChatLogTimestampComparator : Comparator<ChatLogResp> {
        override fun compare(a: ChatLogResp, b: ChatLogResp): Int {
            return compareValues(a.timestamp, b.timestamp)
        }
    }
}
