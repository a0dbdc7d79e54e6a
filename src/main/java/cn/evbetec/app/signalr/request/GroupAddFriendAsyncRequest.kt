package cn.evbetec.app.signalr.request

import hub.HubEventRegistry

/**
 *群内添加好友
 */
object GroupAddFriendAsyncRequest {
    /**
     * @param groupId :群聊id
     * @param memberIds :包含了用户添加的群内成员id列表
     */
    fun send(groupId: Int, memberIds: MutableList<Int>) {
        // Arguments go in the order groupId, then the member ids as an IntArray.
        HubEventRegistry
            .send("GroupAddFriendAsync", groupId, memberIds.toIntArray())
    }
}
