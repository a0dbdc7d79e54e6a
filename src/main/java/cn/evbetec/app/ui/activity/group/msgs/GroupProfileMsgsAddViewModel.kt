/*
 * Backs a screen for picking chat messages from one group. setupGroup stores the group id and
 * excluded ids, then loadInitialData posts the filtered full list to allChatLogs and the latest
 * page to chatLogs. loadMoreChatLogs then adds each further page to the front of chatLogs, and
 * setChatLogSelected keeps the selection keyed by cid. The loads share the page counter, the
 * loading flag, groupId and excludedIds. setupGroup must run first, because groupId stays -1 until
 * then.
 */
package cn.evbetec.app.ui.activity.group.msgs

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.evbetec.app.biz.fd
import cn.evbetec.app.data.ChatLogResp
import cn.evbetec.app.data.SelectableChatLogResp
import cn.evbetec.app.data.entity.IMGroup
import cn.evbetec.app.data.model.GroupUserBean
import cn.evbetec.app.data.repository.IMChatLogRepo
import cn.evbetec.app.data.repository.IMGroupRepo
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GroupProfileMsgsAddViewModel(
    private val imGroupRepo: IMGroupRepo,
    private val imChatLogRepo: IMChatLogRepo
) : ViewModel() {

    /**
     * Stays true from each setup or refresh until a load's finally block clears it on the main
     * thread.
     */
    private var initialPending: Boolean = true

    val isInitialPending:Boolean
        get() = initialPending

    /**
     * Only loadMoreChatLogs increments this, and the initial load leaves it at 0, so the first
     * paged request asks for page 1.
     */
    private var page: Int = 0
    private var loading: Boolean = false
    
    // 加载更多聊天记录
    fun loadMoreChatLogs() {
        // Paging is skipped unless hasMoreState is exactly true, and it stays null until an
        // initial load posts a result.
        if (loading || _hasMoreState.value != true) return
        viewModelScope.launch(Dispatchers.IO) {
            loading = true
            _loadingState.postValue(true)
            try {
                // The page is incremented before the request and decremented again in the catch
                // block, so a failed request does not skip a page.
                page++
                // 获取分页的聊天记录
                val pagedLogs = imChatLogRepo.getGroupChatLogsPaged(
                    groupId,
                    page,
                    pageSize,
                    excludedIds.toList()
                )
                
                // 过滤掉已撤回的消息
                val filteredPagedLogs = pagedLogs.filter { !it.isRevoke }
                fd("过滤后数据: 移除${pagedLogs.size - filteredPagedLogs.size}条撤回消息, 剩余${filteredPagedLogs.size}条")
                
                // 将ChatLog转换为ChatLogResp并按时间排序
                val newChatLogRespList = filteredPagedLogs.map { log -> async(Dispatchers.IO) { ChatLogResp.convertToChatLogResp(log) } }.awaitAll().filterNotNull().sortedBy { it.timestamp }
                
                // 合并到现有列表前面
                val currentList = _chatLogs.value?.toMutableList() ?: mutableListOf()
                // Each new item is marked selected if its cid is already in the selection, so a
                // reloaded item keeps its checked state.
                val selectedList = _selectedChatLogs.value
                val newChatLogs = newChatLogRespList.map { log ->
                    SelectableChatLogResp(
                        log,
                        selectedList?.any { it.chatLogResp.cid == log.cid } ?: false
                    )
                }
                // With 10 items shown and 8 new ones, the new items fill indexes 0 to 7 and the
                // old ones move to 8 to 17.
                currentList.addAll(0, newChatLogs)
                _chatLogs.postValue(currentList)

                // 判断是否还有更多：本次拉取数量达到页大小
                val hasMore = (pagedLogs.size >= pageSize)
                _hasMoreState.postValue(hasMore)
                fd("更新分页状态: hasMore=$hasMore" +
                        ",当前页=$page, 原始数据量=${pagedLogs.size}，新增${newChatLogs.size}条, 总记录数=${currentList.size}")
            } catch (e: Exception) {
                // Posting false here stops further paging until setupGroup or refresh runs.
                page-- // 恢复页码
                _hasMoreState.postValue(false)
            } finally {
                loading = false
                _loadingState.postValue(false)
            }
        }
    }

    /**
     * 刷新数据
     */
    fun refresh() {
        // Reloads with the groupId and excludedIds from the last setupGroup call.
        page = 0
        initialPending = true
        loadInitialData()
    }

    private val _groupUsers = MutableLiveData<List<GroupUserBean>>()
    val groupUsers: LiveData<List<GroupUserBean>>
        get() = _groupUsers
    private val _chatLogs = MutableLiveData<List<SelectableChatLogResp>>()
    val chatLogs: LiveData<List<SelectableChatLogResp>>
        get() = _chatLogs
    private val _loadingState = MutableLiveData<Boolean>()
    val loadingState: LiveData<Boolean>
        get() = _loadingState
    private val _hasMoreState = MutableLiveData<Boolean>()
    val hasMoreState: LiveData<Boolean>
        get() = _hasMoreState

    // 添加记录所有消息的变量
    private val _allChatLogs = MutableLiveData<List<SelectableChatLogResp>>()
    val allChatLogs: LiveData<List<SelectableChatLogResp>>
        get() = _allChatLogs

    private val _selectedChatLogs = MutableLiveData<List<SelectableChatLogResp>>()
    val selectedChatLogs: LiveData<List<SelectableChatLogResp>>
        get() = _selectedChatLogs

    val pageSize = 10 // 每页10条
    
    // 添加 setter 方法来更新成员列表
    fun updateGroupUsers(userList: List<GroupUserBean>) {
        // 在主线程中直接设置，否则投递到主线程
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            _groupUsers.value = userList
        } else {
            _groupUsers.postValue(userList)
        }
    }

    fun setChatLogSelected(
        chatLog: SelectableChatLogResp,
        selected: Boolean
    ) {
        // Selection is deduplicated by cid, so selecting the same message twice adds it once and
        // deselecting removes every entry with that cid.
        val list = _selectedChatLogs.value?.toMutableList() ?: mutableListOf()
        if (selected) {
            if (list.none { it.chatLogResp.cid == chatLog.chatLogResp.cid }) {
                list.add(chatLog)
            }
        } else {
            list.removeAll { it.chatLogResp.cid == chatLog.chatLogResp.cid }
        }
        // This uses setValue directly, so it must be called on the main thread.
        _selectedChatLogs.value = list
        fd("*** 更新选中的消息列表 = $list")
    }

    fun clearSelectedChatLogs() {
        // postValue applies this later, so reading the selection right after this call can still
        // return the old list.
        _selectedChatLogs.postValue(emptyList())
    }

    private var groupId = -1
    private var excludedIds = listOf<Int>()

    fun getGroup(id: Int): IMGroup? = imGroupRepo.getGroupById(id);

    fun setupGroup(groupId: Int, originExcludeIds: ArrayList<Int>?) {
        this.groupId = groupId
        // A null list becomes empty, so the exclusion filters below never see null.
        this.excludedIds = originExcludeIds ?: emptyList()
        page = 0
        initialPending = true
        loadInitialData()
    }

    fun loadInitialData() {
        // Any call made while a load is running is ignored.
        if (loading) return
        viewModelScope.launch(Dispatchers.IO) {
            loading = true
            _loadingState.postValue(false)
            try {
                // 1. 先获取所有消息并设置到 allChatLogs
                val allMessagesList =  imChatLogRepo.getChatLogsByGroupId(groupId)
                    val groupMessageCount = allMessagesList.size
                    val groupChatLogResps = allMessagesList
                        .map { log -> async(Dispatchers.IO) { ChatLogResp.convertToChatLogResp(log) } }.awaitAll()
                        .filterNotNull()
                    fd("*** 初始化消息列表 = $groupChatLogResps")


                    // 过滤掉已撤回的消息 和 excludeIds
                    val filteredMessages = groupChatLogResps.filter { !it.isRevoke }.filter{!excludedIds.contains(it.cid)}

                    val initAllChatLogs = filteredMessages.map { SelectableChatLogResp(it, false) }
                    // 设置 allChatLogs variable
                    _allChatLogs.postValue(initAllChatLogs)
                    fd("*** totalChatLogs = $initAllChatLogs")

                    // 清空选择列表
                    _selectedChatLogs.postValue(emptyList())

                    // 2. 获取最新的一页消息并设置到 chatLogs
                    val latestMessagesData =
                        imChatLogRepo.getLatestGroupChatLogs(groupId, pageSize, excludedIds)
                    val chatLogRespList = latestMessagesData.filter { !it.isRevoke }
                        .map { log -> async(Dispatchers.IO) { ChatLogResp.convertToChatLogResp(log) } }.awaitAll()
                        .filterNotNull()
                    // 对最新消息也进行排序
                        .sortedBy { it.timestamp }


                    // 转换为 SelectableChatLogResp 并设置初始 chatLogs
                    val selectableLatestChatLogs =
                        chatLogRespList.map { SelectableChatLogResp(it, false) }
                    _chatLogs.postValue(selectableLatestChatLogs)
                    // 判断是否还有更多：
                    // 1) 初次拉取数量达到页大小
                    // 2) 群总消息数量大于页大小
                    val receivedLessThanPageSize = latestMessagesData.size < pageSize
                    // groupMessageCount counts every message before filtering. With 10 messages in
                    // the group and 10 returned, hasMore is false. With 25 messages and 10
                    // returned, it is true.
                    val groupBelowOrEqualPageSize = groupMessageCount <= pageSize
                    val hasMore = !receivedLessThanPageSize && !groupBelowOrEqualPageSize
                _hasMoreState.postValue(hasMore)
            } catch (e: Exception) {
                // On failure the shown list is emptied and paging stops, but allChatLogs and the
                // selection may already have been posted.
                _chatLogs.postValue(emptyList())
                _hasMoreState.postValue(false)
            } finally {
                loading = false
                // initialPending is cleared in a child coroutine on the main thread, after the
                // loading flag has already been reset.
                launch(Dispatchers.Main) { initialPending = false }
            }
        }
    }
}
