/*
 * A stateless ViewModel that forwards a group-info lookup to QueryHelper and sends a templated
 * message through MessageTempSender.
 */
package cn.evbetec.app.ui.activity.group

import androidx.lifecycle.ViewModel
import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.data.entity.IMChatConversation
import cn.evbetec.app.data.model.GroupInfo
import cn.evbetec.app.http.QueryHelper
import cn.evbetec.app.biz.chat.MessageTempSender

class GroupInfoViewModel : ViewModel() {

    fun loadGroupInfo(
        groupId: Int,
        onSuccess: (GroupInfo) -> Unit,
        onFailure: (Exception) -> Unit
    ) {
        // The callbacks are passed straight through, so they run on whatever thread QueryHelper
        // invokes them from.
        QueryHelper.queryGroupInfo(
            id = groupId,
            onSuccess = onSuccess,
            onFailure = onFailure
        )
    }

    /**
     * The group info becomes a conversation, and the message is sent under the current user's id,
     * with type forwarded unchanged.
     */
    fun sendTempMessage(groupInfo: GroupInfo, type: Int) {
        val conversation = IMChatConversation.from(groupInfo)
        MessageTempSender.sendScanQrcodeJoinMessage(conversation, type, AppUserManager.getUserId())
    }
}
