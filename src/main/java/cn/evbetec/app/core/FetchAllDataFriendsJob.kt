/*
 * Fetches the friends list through the activity, turning a null result into an empty list for
 * callers.
 */
package cn.evbetec.app.core

import cn.evbetec.app.data.model.ContactFriendGroup

// 获取好友列表的任务
class FetchAllDataFriendsJob(
    private val activity: BasicActivity
) {
    suspend operator fun invoke() : List<ContactFriendGroup>{
        // 获取好友列表
       return  activity.fetchFriendsList() ?: emptyList()
    }
}
