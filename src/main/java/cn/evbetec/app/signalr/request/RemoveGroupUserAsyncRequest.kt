/*
 * Invokes hub method "RemoveGroupUserAsync" with the group id and the ids of the members to
 * remove, sent as an IntArray.
 */
package cn.evbetec.app.signalr.request

import hub.HubEventRegistry

/**
 * 群内移除用户
 */
object RemoveGroupUserAsyncRequest {
    /**
     *@param groupId:群聊id
     * @param memberIds:群成员id列表
     */
    fun send(groupId: Int, memberIds: MutableList<Int>) {
        HubEventRegistry
            .send("RemoveGroupUserAsync", groupId, memberIds.toIntArray())
    }
}
