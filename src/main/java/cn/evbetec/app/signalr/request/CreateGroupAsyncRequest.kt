/*
 * Invokes hub method "CreateGroupAsync" with the initial member ids converted to a primitive
 * IntArray.
 */
package cn.evbetec.app.signalr.request

import hub.HubEventRegistry

/**
 * 创建聊天群组 chatHub 的请求
 */
object CreateGroupAsyncRequest {
    /**
     * @param memberIds :包含了用户创建群的时候附带的初始成员id列表
     */
    fun send(memberIds: MutableList<Int>) {
        HubEventRegistry
            .send("CreateGroupAsync", memberIds.toIntArray())

    }
}
