/*
 * Drives the conversation screen. It sorts the chat conversation list into LiveData, and it sends
 * each scanned code one of three ways: a web page opens directly, a link carrying an invite code
 * becomes a user lookup, and any other text becomes a ScanResult. The user lookup reconciles the
 * local friend record with the server's IsFriend flag before it emits which kind of user detail to
 * open. The observer reads uiState and calls resetState after handling a state, so the state is
 * not delivered again.
 */
package cn.evbetec.app.ui.activity.xhome.conversation

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.evbetec.app.biz.WebHandler
import cn.evbetec.app.biz.chat.ChatConversationManager
import cn.evbetec.app.biz.chat.ChatManager
import cn.evbetec.app.core.BasicViewModel
import cn.evbetec.app.data.entity.IMChatConversation
import cn.evbetec.app.http.QueryHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.net.URI

class ConversationViewModel : BasicViewModel() {
    /**
     * Starts as Idle. Every other value is a one-shot navigation or result signal that resetState
     * clears.
     */
    private val _uiState = MutableLiveData<UiState>(UiState.Idle)
    val uiState: LiveData<UiState> get() = _uiState
    private val _conversations = MutableLiveData<List<IMChatConversation>>()
    val conversations: LiveData<List<IMChatConversation>> get() = _conversations

    sealed class UiState {
        object Idle : UiState()
        /**
         * YesFriend and NotFriend carry the same userId. Only the server's IsFriend flag decides
         * which one is emitted.
         */
        data class YesFriendToUserDetail(val userId: Int) : UiState()
        data class NotFriendToUserDetail(val userId: Int) : UiState()
        data class ScanResult(val result: String) : UiState()  // 扫描结果
        object QueryFailed : UiState()
    }

    /**
     * A null code returns without changing uiState. A failed query sets QueryFailed. A successful
     * query emits a friend or non-friend state once local cleanup is done.
     */
    fun checkUserAndOpenDetail(code: String?) {
        if (code == null) return
        QueryHelper.queryUserInfoByInviteCode(
            code,
            { user ->
                val friendId = user.Id
                val isFriendFromServer = user.IsFriend

                // The local friend check and any deletion run on a background dispatcher. The
                // result is switched back to Main in the next step, because LiveData.value may
                // only be set on the main thread.
                CoroutineScope(Dispatchers.Default).launch {
                    val localFriend = ChatManager.isFriend(friendId)

                    // 本地仍是好友但服务端已不是，删除本地好友
                    if (localFriend && !isFriendFromServer) {
                        ChatManager.deleteFriend(friendId)
                    }

                    launch(Dispatchers.Main) {
                        if (isFriendFromServer) {
                            _uiState.value = UiState.YesFriendToUserDetail(friendId)
                        } else {
                            _uiState.value = UiState.NotFriendToUserDetail(friendId)
                        }
                    }
                }
            },
            { _uiState.value = UiState.QueryFailed }
        )
    }

    // 从URL的查询参数或片段中提取邀请码
    fun extractInviteCode(input: String): String? {
        // Any parse failure of a malformed URI is swallowed and gives null, which handleScanResult
        // treats as a plain web page.
        try {
            val uri = URI(input)
            val fragment = uri.fragment ?: ""
            // If the fragment holds a '?', the text after it is used and the real query is
            // ignored. For example, the fragment "/p?zw_invite_code=AB&x=1" gives the query part
            // "zw_invite_code=AB&x=1" and returns "AB".
            val queryPart = if (fragment.contains("?")) {
                fragment.split("?", limit = 2)[1]
            } else {
                uri.query ?: ""
            }
            queryPart.split("&").forEach { param ->
                val kv = param.split("=", limit = 2)
                if (kv.size == 2 && kv[0] == "zw_invite_code") {
                    // The first matching parameter wins. The value is returned without URL
                    // decoding, and an empty value is returned as "".
                    return kv[1]
                }
            }
        } catch (_: Exception) { }
        return null
    }

    fun handleScanResult(result: String) {
        // Only web URLs can carry an invite code. A web URL without one opens in the web handler
        // and leaves uiState unchanged.
        if (isWebUrl(result)) {
            val inviteCode = extractInviteCode(result)
            // 没有邀请码字段，视为网页直接跳转
            if (inviteCode == null) {
                WebHandler.goWebPage(url = result)
                return
            }
            checkUserAndOpenDetail(inviteCode)
        } else {
            // 非网址直接作为扫描结果返回
            _uiState.value = UiState.ScanResult(result)
        }
    }

    fun isWebUrl(text: String): Boolean {
        return text.startsWith("http://") || text.startsWith("https://")
    }

    fun loadConversations() {
        // Pinned conversations come first, and within each group the newest date comes first. The
        // sort is stable, so equal dates keep their list order.
        val sorted = ChatConversationManager.getConversationList().sortedWith(
            TopFirstComparator().thenByDescending { it.date }
        )
        _conversations.value = sorted
    }

    /**
     * 支持带#/的参数解析
     */
    fun parseUrlParams(url: String): Map<String, String> {
        val paramMap = mutableMapOf<String, String>()
        try {
            var fixedUrl = url
            // A query inside a "#/" fragment is moved to a normal query. For example, "a/#/p?k=v"
            // becomes "a/?k=v" before parsing. When the fragment has no '?', the URL is parsed
            // unchanged.
            if (url.contains("#/") && url.contains("?")) {
                val fragmentStart = url.substringBefore("#/")
                val fragment = url.substringAfter("#/")
                if (fragment.contains("?")) {
                    fixedUrl = "$fragmentStart?${fragment.substringAfter("?")}"
                }
            }
            val uri = Uri.parse(fixedUrl)
            uri.queryParameterNames.forEach { name ->
                uri.getQueryParameter(name)?.let { value -> paramMap[name] = value }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // If parsing throws, the stack trace is printed and the text after the first '?' is
            // split by hand instead.
            val queryStart = url.indexOf('?')
            if (queryStart != -1) {
                val queryString = url.substring(queryStart + 1)
                queryString.split(*charArrayOf()).forEach { pair ->
                    val keyValue = pair.split(*charArrayOf(), limit = 2)
                    if (keyValue.size == 2) {
                        paramMap[keyValue[0]] = keyValue[1]
                    }
                }
            }
        }
        return paramMap
    }

    // 重置状态
    fun resetState() {
        // Resetting to Idle keeps LiveData from re-delivering the last navigation state to an
        // observer that attaches again.
        _uiState.value = UiState.Idle
    }
}
