/*
 * Builds GroupMemberViewModel from the three repositories this factory was given, so a
 * ViewModelProvider can create it with constructor arguments.
 */
package cn.evbetec.app.ui.activity.group

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import cn.evbetec.app.data.repository.IMChatConversationRepo
import cn.evbetec.app.data.repository.IMGroupRepo
import cn.evbetec.app.data.repository.IMUserFriendRepo

/**
 *   desc : ViewModel 工厂实现
 */
class GroupMemberViewModelFactory(
    // 群数据仓库
    private val imGroupRepo: IMGroupRepo,
    // 用户好友数据仓库
    private val imUserFriendRepo: IMUserFriendRepo,
    // 会话数据仓库
    private val imChatConversationRepo: IMChatConversationRepo
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype such as ViewModel itself; any
        // unrelated class falls through to the exception below.
        if (modelClass.isAssignableFrom(GroupMemberViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return GroupMemberViewModel(imGroupRepo, imUserFriendRepo, imChatConversationRepo) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
