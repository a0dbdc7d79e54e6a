/*
 * Keeps a friend repository for group chat screens; the class declares no members of its own.
 */
package cn.evbetec.app.ui.activity.group

import androidx.lifecycle.ViewModel

import cn.evbetec.app.data.repository.IMUserFriendRepo

class GroupChatUserFriendViewModel(private val imUserFriendRepo: IMUserFriendRepo) : ViewModel()
