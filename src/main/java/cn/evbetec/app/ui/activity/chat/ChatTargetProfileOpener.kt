/*
 * Opens the profile for the chat's counterpart. A group conversation opens the group profile and
 * any other conversation opens the user profile. If the user has quit the group, a toast is shown
 * instead.
 */
package cn.evbetec.app.ui.activity.chat

import android.content.Intent
import cn.evbetec.app.biz.fd
import cn.evbetec.app.ui.activity.group.GroupProfileActivity
import cn.evbetec.app.ui.activity.user.UserProfileActivity

internal class ChatTargetProfileOpener(
    private val activity: ChatDetailActivity
) {
    suspend fun open() {
        // The quit check runs first, so a quit group shows only the toast and never opens its
        // profile.
        if (activity.conversation.isQuit()) {
            activity.toast("您已退出该群聊，无法查看群聊设置")
        } else if (activity.conversation.groupId != null) {
            val groupId = activity.conversation.groupId
            fd("点击群聊 = $groupId")
            val intent = Intent(activity, GroupProfileActivity::class.java)
            intent.putExtra(GroupProfileActivity.EXTRA_GROUP_ID, groupId)
            activity.startActivity(intent)
        } else {
            // Every conversation without a groupId is handled as a one-to-one chat.
            val friendId = activity.conversation.friendId
            fd("点击联系人 = $friendId")
            val intent = Intent(activity, UserProfileActivity::class.java)
            intent.putExtra("userId", friendId)
            activity.startActivity(intent)
        }
    }
}
