/*
 * Shows a contact screen built on a ContactList view: friends and groups go into the list, and
 * friends are also turned into a cursor for its index. initData loads once with a loading dialog,
 * onRestart reloads without one, and onPause clears the search. Taps open a user's profile by id,
 * or look up a group's conversation in lifecycleScope and open the chat.
 */
package cn.evbetec.app.ui.activity.contact

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import cn.evbetec.app.R
import cn.evbetec.app.biz.chat.ChatConversationManager
import cn.evbetec.app.biz.contact.ContactManager
import cn.evbetec.app.biz.fd
import cn.evbetec.app.core.BasicActivity
import cn.evbetec.app.data.entity.IMUserFriend
import cn.evbetec.app.data.model.ContactItem
import cn.evbetec.app.data.model.ContactType
import cn.evbetec.app.data.repository.IMGroupRepo
import cn.evbetec.app.data.repository.IMUserFriendRepo
import cn.evbetec.app.ui.activity.chat.ChatDetailActivity
import cn.evbetec.app.ui.activity.user.UserProfileActivity
import com.hjq.base.funs.Toasts
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 联系人主页面
 * 使用 ContactList 组件
 */
class ContactActivity : BasicActivity() {

    companion object {

        /**
         * Uses a plain intent; the activity reads no extras.
         */
        fun start(context: Context) {
            val intent = Intent(context, ContactActivity::class.java)
            context.startActivity(intent)
        }

    }


    /**
     * The factory supplies both repository singletons; here the view model only builds the index
     * cursor.
     */
    private val viewModel: ContactV2ViewModel by viewModels {
        ContactV2ViewModelFactory(
            IMUserFriendRepo.getInstance(),
            IMGroupRepo.getInstance(),
        )
    }

    /**
     * Lazy, so the lookup runs after the layout is set; the !! makes a missing contact_list view
     * fail on first use.
     */
    private val contactList: ContactList by lazy {
        findViewById<ContactList>(R.id.contact_list)!!
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_contact
    }

    /**
     * 初始化数据
     */
    override fun initData() {
        loadContacts(true)
    }

    override fun initView() {
        // 设置联系人点击事件
        contactList.setOnContactItemClickListener { data, position ->
            fd("点击 = $data, 位置 = $position")
            // A plain IMUserFriend and a USER ContactItem both open the profile with the same
            // "userId" extra; any other data type is ignored.
            when (data) {
                is IMUserFriend -> {
                    val intent = Intent(this, UserProfileActivity::class.java)
                    intent.putExtra("userId", data.id)
                    startActivity(intent)
                }

                is ContactItem -> {
                    when (data.type) {
                        ContactType.USER -> {
                            // A USER item with no userFriend does nothing.
                            data.userFriend?.let {
                                val intent = Intent(this, UserProfileActivity::class.java)
                                intent.putExtra("userId", it.id)
                                startActivity(intent)
                            }
                        }

                        ContactType.GROUP -> {
                            data.group?.let { handleGroupItemClick(it.id) }
                        }
                    }
                }
            }
        }
    }

    private fun handleGroupItemClick(groupId: Int) {
        // A group id of -1 is reported as missing without a lookup.
        if (groupId == -1) {
            Toasts.show("会话出错：群聊ID不存在")
            return
        }
        lifecycleScope.launch {
            val conversation = ChatConversationManager.getConversationByGroupId(groupId)
            // A null conversation gives a toast instead of opening the chat.
            if (conversation != null) {
                ChatDetailActivity.start(this@ContactActivity, conversation)
            } else {
                Toasts.show("会话出错")
            }
        }
    }

    /**
     * Defaults to false, so only initData shows the dialog.
     */
    private fun loadContacts(showLoading: Boolean = false) {
        fd("加载联系人")
        if (showLoading)
            showDialog()
        lifecycleScope.launch {
            // 检查缓存并加载数据
            val cachedData = ContactManager.getCachedContactData(
                { appViewModel.getAllGroupContacts() },
                { appViewModel.getContactsSort() }
            )
            // ContactManager is handed the app view model's group-contact and sorted-contact calls
            // as lambdas, and returns both lists together.
            val groupContacts = cachedData.groupContacts
            val userFriends = cachedData.userFriends

            // 加载群组
            val groups = appViewModel.getAllGroups()

            // 转换数据
            val friendItems = ArrayList<ContactItem>().apply {
                // Each item fills only the side that matches its type, which is the field the
                // click handler reads.
                userFriends.forEach { add(ContactItem(ContactType.USER, it, null)) }
            }

            val groupItems = ArrayList<ContactItem>().apply {
                groups.forEach { add(ContactItem(ContactType.GROUP, null, it)) }
            }

            // 设置数据到组件
            contactList.setContactData(groupContacts, friendItems, groupItems)

            // 转换为 Cursor 并设置为索引
            val searchableCursor = viewModel.convertToCursor(userFriends)
            // The index cursor comes from friends only, not from groups.
            contactList.setIndexCursor(searchableCursor)

            if (showLoading)
                // Hides the dialog on the main dispatcher, and only when the matching showDialog
                // ran.
                withContext(Dispatchers.Main) {
                    hideDialog()
                }
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Later loads, when the page returns, show no dialog.
        loadContacts()
    }

    override fun onPause() {
        super.onPause()
        // 清除搜索状态
        contactList.clearSearch()
    }

}
