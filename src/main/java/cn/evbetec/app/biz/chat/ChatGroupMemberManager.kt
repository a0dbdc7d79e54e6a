/*
 * Builds membership event records (block, quit, kickout) from user data and writes each to its own
 * log repository. Each record's id comes from the current clock in milliseconds, reduced into the
 * Int range. The quit and kickout records also store the full millisecond timestamp as their date.
 * All writes run on the caller's thread.
 */
package cn.evbetec.app.biz.chat

import cn.evbetec.app.biz.fd
import cn.evbetec.app.data.entity.IMGroupMemberBlockLog
import cn.evbetec.app.data.entity.IMGroupMemberKickoutLog
import cn.evbetec.app.data.entity.IMGroupMemberQuitLog
import cn.evbetec.app.data.model.GroupUserBean
import cn.evbetec.app.data.model.UserSearch
import cn.evbetec.app.data.repository.IMGroupMemberBlockLogRepo
import cn.evbetec.app.data.repository.IMGroupMemberKickoutLogRepo
import cn.evbetec.app.data.repository.IMGroupMemberQuitLogRepo

object ChatGroupMemberManager {

    fun blockGroupMember(
        groupId: Int,
        user: GroupUserBean,
    ) {
        // The remainder of dividing by Int.MAX_VALUE lies between 0 and Int.MAX_VALUE - 1, so
        // toInt never overflows. For example, 4294967296 % 2147483647 = 2. Block records carry no
        // date field.
        val block = IMGroupMemberBlockLog(
            id = (System.currentTimeMillis() % Int.MAX_VALUE).toInt(),
            groupId = groupId,
            playerId = user.id,
            username = user.username,
            avatar = user.avatar
        )
        IMGroupMemberBlockLogRepo.getInstance().insertBlock(block)
    }

    fun quitGroupMember(user: UserSearch, groupId: Int) {
        // The id and the date read the clock separately, so within one record they can come from
        // different milliseconds.
        val quit = IMGroupMemberQuitLog(
            id = (System.currentTimeMillis() % Int.MAX_VALUE).toInt(),
            groupId = groupId,
            playerId = user.Id,
            username = user.NickName,
            avatar = user.HeadUrl,
            date = System.currentTimeMillis(),
            isRead = false
        )

        // Each new quit record is written as unread.
        IMGroupMemberQuitLogRepo.getInstance().insertQuitLog(quit)
        fd("退群记录: $quit , groupId: $groupId , userId: ${user.Id}")
    }

    fun removeGroupMember(
        groupId: Int,
        adminId: Int,
        adminUsername: String,
        adminAvatar: String,
        playerId: Int,
        playerUsername: String,
        playerAvatar: String
    ) {
        // The record holds the acting admin and the removed player side by side.
        val remove = IMGroupMemberKickoutLog(
            id = (System.currentTimeMillis() % Int.MAX_VALUE).toInt(),
            date = System.currentTimeMillis(),
            groupId = groupId,
            adminId = adminId,
            adminUsername = adminUsername,
            adminAvatar = adminAvatar,
            playerId = playerId,
            playerUsername = playerUsername,
            playerAvatar = playerAvatar
        )

        IMGroupMemberKickoutLogRepo.getInstance().insertRemoveLog(remove)
        fd("移除群成员记录: $remove , groupId: $groupId , adminId: $adminId , playerId: $playerId")
    }
}
