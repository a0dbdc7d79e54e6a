/*
 * Handles a group-authority change message by checking type, groupId and authority in the data
 * map, logging and returning on the first missing or mistyped value. A "mine" message names
 * another member through playerId and only posts a GroupUserAuthorityChangedEvent for them. A
 * "from" message concerns the logged-in user, so it updates ChatGroupManager's stored authority
 * and then posts the event with that user's id.
 */
package cn.evbetec.app.signalr.handler

import org.greenrobot.eventbus.EventBus
import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.biz.chat.ChatGroupManager
import cn.evbetec.app.biz.fd
import cn.evbetec.app.biz.fe
import cn.evbetec.app.event.GroupUserAuthorityChangedEvent
import cn.evbetec.app.signalr.MessageHandler

class ChangeGroupUserAuthorityAsyncHandler : MessageHandler {

    override fun handleMessage(message: String?, data: Map<String, Any>) {
        fd("handleChangeGroupUserAuthorityAsync -> 设置群管理 , 消息: $message, 数据: $data")

        // type
        val type = (data["type"] as? String) ?: run {
            fe("type 参数校验失败")
            return
        }

        // groupId
        val groupId = (data["groupId"] as? Number)?.toInt() ?: run {
            fe("groupId 参数校验失败")
            return
        }

        // authority
        val authority = (data["authority"] as? String) ?: run {
            fe("authority 参数校验失败")
            return
        }

        // A type other than "mine" or "from" matches no branch, so nothing is logged, stored or
        // posted.
        when (type) {
            "mine" -> {
                // playerId
                val playerId = (data["playerId"] as? Number)?.toInt() ?: run {
                    fe("playerId 参数校验失败")
                    return
                }

                // The member's role changed, not the user's own, so the stored group is left as is.
                EventBus.getDefault().post(
                    GroupUserAuthorityChangedEvent(
                        groupId = groupId,
                        memberId = playerId,
                        newAuthority = authority
                    )
                )
            }

            "from" -> {
                // adminId
                val adminId = (data["adminId"] as? Number)?.toInt() ?: run {
                    fe("adminId 参数校验失败")
                    return
                }

                // With no logged-in user the handler returns here without logging, updating the
                // stored group or posting.
                val user = AppUserManager.user ?: return

                // 事件使用当前登录用户的 id
                ChatGroupManager.updateGroupMemberAuthority(groupId, authority)
                EventBus.getDefault().post(
                    GroupUserAuthorityChangedEvent(
                        groupId = groupId,
                        memberId = user.id,
                        newAuthority = authority
                    )
                )
            }
        }
    }

}
