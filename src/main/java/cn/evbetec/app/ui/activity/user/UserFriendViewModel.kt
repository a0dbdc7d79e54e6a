/*
 * Gives the UI friend and conversation operations by delegating to the two repositories passed in,
 * and clears ContactManager's current-user cache after friend data changes. Deleting a friend also
 * removes that friend's conversations. Pinning a conversation first creates an empty one when none
 * exists for the friend. Nickname changes are announced to other screens through EventBus.
 */
package cn.evbetec.app.ui.activity.user

import org.greenrobot.eventbus.EventBus
import androidx.lifecycle.ViewModel
import cn.evbetec.app.biz.contact.ContactManager
import cn.evbetec.app.biz.fd
import cn.evbetec.app.data.entity.IMChatConversation
import cn.evbetec.app.data.entity.IMUserFriend
import cn.evbetec.app.data.repository.IMChatConversationRepo
import cn.evbetec.app.data.repository.IMUserFriendRepo
import cn.evbetec.app.event.UserUpdateProfileEvent

class UserFriendViewModel(
  val imUserFriendRepo: IMUserFriendRepo,
  private val imChatConversationRepo: IMChatConversationRepo
) : ViewModel() {
  /**
   * The friend row goes first, then the cached contact data, then the conversations linked to that
   * friend id.
   */
  suspend fun deleteFriend(userId: Int) {
    imUserFriendRepo.deleteFriendById(userId)
    ContactManager.clearCurrentUserCache()
    imChatConversationRepo.deleteConversationsByFriendId(userId)
  }
  fun getFriend(userId: Int): IMUserFriend? {
    return imUserFriendRepo.getUserById(userId)
  }
  fun isFriend(userId: Int): Boolean {
    return imUserFriendRepo.isFriend(userId)
  }
  fun isConversationTop(identifier: String): Boolean? {
    return imChatConversationRepo.getConversationIsTop(identifier)
  }

  fun updateConversationTop(user: IMUserFriend, isTop: Boolean) {
    // Friend conversations are keyed as "f-" plus the friend id, so friend 42 maps to "f-42".
    val convIdentifier = "f-${user.id}"
    fd("Calling updateConversationIsTop with identifier=$convIdentifier and isTop=$isTop")
    val existingConversation = imChatConversationRepo.getConversationByIdentifier(convIdentifier)
    // With no stored conversation there is nothing to update, so a placeholder with an empty last
    // message, count 0 and the current time is inserted, carrying the pin flag.
    if (existingConversation == null) {
      val newConversation = IMChatConversation(
        identifier = convIdentifier,
        friendId = user.id,
        senderName = user.nickname,
        senderAvatar = user.avatar,
        date = System.currentTimeMillis(),
        lastMsg = "",
        count = 0,
        isTop = isTop
      )
      imChatConversationRepo.insertConversation(newConversation)
    } else {
      imChatConversationRepo.updateConversationIsTop(convIdentifier, isTop)
    }
  }

  /**
   * The nickname is stored before the event carrying the same id and nickname is posted on the
   * default EventBus (EventBus.getDefault().post).
   */
  fun updateFriendNickname(friendId: Int, nickname: String) {
    imUserFriendRepo.updateFriendNickname(friendId, nickname)
    // Cleared after the write so that a later lookup cannot be served from data cached before the
    // rename.
    ContactManager.clearCurrentUserCache()
    val updateProfileEvent = UserUpdateProfileEvent(friendId, nickname)
    EventBus.getDefault().post(updateProfileEvent)
  }

}
