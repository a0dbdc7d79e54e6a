/*
 * Keeps the signed-in user, looks up groups by id, and holds two observable lists, group members
 * and group sections, for a group screen. Callers push new lists through the two setters and watch
 * them through the read-only getters.
 */
package cn.evbetec.app.ui.activity.group

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.data.entity.IMGroup
import cn.evbetec.app.data.model.GroupSection
import cn.evbetec.app.data.model.GroupUserBean
import cn.evbetec.app.data.model.User
import cn.evbetec.app.data.repository.IMChatConversationRepo
import cn.evbetec.app.data.repository.IMChatLogRepo
import cn.evbetec.app.data.repository.IMGroupRepo

class GroupViewModel(
    val groupRepo: IMGroupRepo,
    val conversationRepo: IMChatConversationRepo,
    val chatLogRepo: IMChatLogRepo
) : ViewModel() {

    /**
     * Read once when the view model is built; the non-null assertion throws if no user is signed
     * in at that moment.
     */
    val user: User = AppUserManager.user!!

    fun getGroup(id:Int): IMGroup? {
        return groupRepo.getGroupById(id)
    }

    private val groupUsers = MutableLiveData<List<GroupUserBean>>()

    private val sections = MutableLiveData<List<GroupSection>>()

    fun getSections(): LiveData<List<GroupSection>> {
        return sections
    }

    fun getGroupUsers(): LiveData<List<GroupUserBean>> {
        return groupUsers
    }

    // Set directly on the main thread, post from any other thread
    fun setSections(sections: List<GroupSection>) {
        // LiveData only accepts setValue on the main thread; posted values arrive later, and
        // several rapid posts deliver only the last.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            this.sections.value = sections
        } else {
            this.sections.postValue(sections)
        }
    }

    /**
     * Follows the same thread rule as setSections.
     */
    fun setGroupUsers(userList: List<GroupUserBean>) {
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            this.groupUsers.value = userList
        } else {
            this.groupUsers.postValue(userList)
        }
    }
}
