/*
 * Handles chat log records: marks them revoked, reads and inserts them on the IO dispatcher, and
 * builds an identifier string for each log. The identifier depends on the logged-in user held by
 * AppUserManager.
 */
package cn.evbetec.app.biz.chat

import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.data.entity.IMChatLog
import cn.evbetec.app.data.repository.IMChatLogRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ChatLogManager {

    /**
     * Sets the revoke flag to true and stores the time of the revoke action. This runs on the
     * caller's thread.
     */
    fun revokeChatLog(chatId: Int, revokeOpTimestamp: Long) {
        IMChatLogRepo.getInstance()
            .updateChatLogRevokeStatus(chatId, true, revokeOpTimestamp)

    }

    suspend fun getChatLog(chatId: Int): IMChatLog? {
        return withContext(Dispatchers.IO) {
            IMChatLogRepo.getInstance().getChatLogById(chatId)
        }
    }

    suspend fun insertChatLog(
        chatLog: IMChatLog
    ) {
        withContext(Dispatchers.IO) {
            IMChatLogRepo.getInstance().insertChatLog(chatLog)

        }
    }

    fun getIdentifier(chatLog: IMChatLog): String {
        // Throws if AppUserManager.user is null, because of the !! operator.
        val isMine = chatLog.mine || chatLog.fromid == AppUserManager.user!!.id
        // Group logs are checked first, so they get "g-" plus the log id even when they are your
        // own. A log from another user with fromid 42 gives "f-42".
        return when {
            chatLog.type == "group" -> "g-${chatLog.id}"
            isMine -> "f-${chatLog.id}"
            else -> "f-${chatLog.fromid}"
        }
    }

}
