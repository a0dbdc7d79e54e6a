/*
 * Fetches the group chat list through the activity, turning a null result into an empty list for
 * callers.
 */
package cn.evbetec.app.core

import cn.evbetec.app.data.model.ContactGroup

// 获取群聊列表的任务
class FetchAllDataGroupsJob(
    private val activity: BasicActivity
) {
    suspend operator fun invoke() : List<ContactGroup>{
        // 获取群聊列表
        return  activity.fetchGroupsList() ?: emptyList()
    }
}
