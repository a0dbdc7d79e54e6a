/*
 * Mirrors a fetched contact list into local storage. Each friend group becomes an IMUserGroup row,
 * and its members become IMUserFriend rows tagged with that group's id. Friends are written group
 * by group, and the groups are written in one batch afterwards. Any stored friend id missing from
 * the fetched lists is then deleted, so the friend table ends up matching the input. The contact
 * cache is cleared only after these writes, all inside one IO context.
 */
package cn.evbetec.app.biz.im

import cn.evbetec.app.biz.contact.ContactManager
import cn.evbetec.app.biz.fd
import cn.evbetec.app.data.entity.IMUserFriend
import cn.evbetec.app.data.entity.IMUserGroup
import cn.evbetec.app.data.model.ContactFriendGroup
import cn.evbetec.app.data.repository.IMUserFriendRepo
import cn.evbetec.app.data.repository.IMUserGroupRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FriendProcessor(
    private val imUserFriendRepo: IMUserFriendRepo,
    private val imUserGroupRepo: IMUserGroupRepo
) {

    // 插入用户好友数据
    private suspend fun saveUserFriendsToDatabase(friends: List<IMUserFriend>) {
        withContext(Dispatchers.IO) {
            imUserFriendRepo.insertFriends(friends)
        }
    }

    // 插入单个用户好友分组数据
    private suspend fun saveUserGroupToDatabase(group: IMUserGroup) {
        withContext(Dispatchers.IO) {
            imUserGroupRepo.insertGroup(group)
        }
    }

    // 插入用户好友分组数据
    private suspend fun saveUserGroupsToDatabase(groups: List<IMUserGroup>) {
        withContext(Dispatchers.IO) {
            imUserGroupRepo.insertGroups(groups)
        }
    }

    suspend fun processFriendGroups(friendGroups: List<ContactFriendGroup>) {
        withContext(Dispatchers.IO) {
            val userGroups = mutableListOf<IMUserGroup>()
            // Collects every incoming friend id across all groups and serves as the keep-list for
            // the deletion step. An empty input leaves it empty, so every stored friend gets
            // deleted.
            val successfulFriendIds = mutableListOf<Int>()

            friendGroups.forEach { group ->
                val userGroup = IMUserGroup(
                    id = group.id,
                    sort = group.sort,
                    groupname = group.groupname
                )
                userGroups.add(userGroup)

                // Each id is recorded as a side effect of the mapping. A friend listed in two
                // groups is added twice here and saved in both groups' batches.
                val friends = group.list.map { friend ->
                    successfulFriendIds.add(friend.id)
                    IMUserFriend(
                        id = friend.id,
                        imuserGroupId = group.id,
                        username = friend.username ?: "",
                        nickname = friend.nickname ?: "",
                        avatar = friend.avatar,
                        agentid = friend.agentid,
                    )
                }
                saveUserFriendsToDatabase(friends)
            }

            saveUserGroupsToDatabase(userGroups)

            // 好友删除处理
            val dbFriendIds = imUserFriendRepo.getAllFriendIds()
            // Example: stored ids [1,2,3] with incoming ids [2,3,4] gives [1] to delete. Each
            // stored id costs a linear scan of the incoming list.
            val friendIdsToDelete = dbFriendIds.filter { !successfulFriendIds.contains(it) }
            fd("size of friendIdsToDelete: ${friendIdsToDelete.size}, friendIdsToDelete: $friendIdsToDelete")
            if (friendIdsToDelete.isNotEmpty()) {
                imUserFriendRepo.deleteFriendByIds(friendIdsToDelete)
            }
            ContactManager.clearCurrentUserCache()
        }
    }
}
