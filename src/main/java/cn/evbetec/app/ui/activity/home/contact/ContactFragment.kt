/*
 * Shows the contacts screen: a list of contacts grouped by letter, with an alphabet rail that
 * scrolls the list, and a search box that swaps in a search adapter while it holds text. initView
 * creates the three adapters. loadContacts then fills them from ContactViewModel inside
 * lifecycleScope, so initView must have run before those coroutine steps touch the lateinit
 * adapters. The data is loaded in initData and reloaded on every group event from EventBus.
 * onPause empties the search box, and the text watcher then puts the grouped list back.
 */
package cn.evbetec.app.ui.activity.home.contact

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.evbetec.app.R
import cn.evbetec.app.core.TitleBarFragment
import cn.evbetec.app.data.repository.IMGroupRepo
import cn.evbetec.app.data.repository.IMUserFriendRepo
import cn.evbetec.app.biz.chat.ChatConversationManager
import cn.evbetec.app.biz.fd
import cn.evbetec.app.data.model.ContactItem
import cn.evbetec.app.data.model.ContactType
import cn.evbetec.app.ui.activity.contact.ContactAdapter as ContactSearchAdapter
import cn.evbetec.app.ui.activity.contact.ContactAdapter2 as ContactGroupAdapter
import cn.evbetec.app.ui.activity.contact.LetterIndexAdapter as ContactAlphabetAdapter
import cn.evbetec.app.ui.activity.chat.ChatDetailActivity
import cn.evbetec.app.ui.activity.xhome.HomeActivity
import cn.evbetec.app.ui.activity.user.UserProfileActivity
import cn.evbetec.app.ui.widget.letterindex.LetterIndexRecyclerView

import com.hjq.base.funs.Toasts

import cn.evbetec.app.event.GroupSysEventEvent as GroupSysEvent

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ContactFragment : TitleBarFragment<HomeActivity>() {

    companion object {

        fun newInstance(): ContactFragment {
            return ContactFragment()
        }
    }

    override fun getLayoutId(): Int = R.layout.contact_fragment

    override fun initData() {
        fd("ContactFragment initData")

        loadContacts()
    }

    override fun initView() {
        fd("ContactFragment initView")

        // The chat row is nullable, so a layout without ll_chat is simply skipped here.
        llChat?.visibility = View.GONE

        // 名片列表
        mRvContact.apply {
            // Both list adapters are built here: the grouped one is shown first, and the search
            // one is only attached while the keyword is non-empty.
            contactGroupAdapter = ContactGroupAdapter()
            contactAdapter = ContactSearchAdapter()

            layoutManager = LinearLayoutManager(requireContext())
            adapter = contactGroupAdapter

            contactGroupAdapter.setOnItemClickListener { contact, position ->
                fd("点击联系人 = $contact, 位置 = $position")
                val intent = Intent(requireContext(), UserProfileActivity::class.java).apply {
                    // The profile screen receives the contact id under the "userId" extra.
                    putExtra("userId", contact.id)
                }
                startActivity(intent)
            }
        }
        // 字母索引表
        mRvAlphabet.apply {
            mLetterAdapter = ContactAlphabetAdapter()

            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            adapter = mLetterAdapter

            // The letters are set once here; the cursor that maps letters to list positions comes
            // later from loadContacts.
            mLetterAdapter.setLetters(getAlphabetArray())
            setOnMoveClickListener { position, letter ->
                fd("onMoveClickListener position = $position, letter = $letter")
                // NO_POSITION means the touched letter has no matching row, so the list stays put
                // but the tip text still updates. An offset of 0 places the matched row at the
                // very top.
                if (position != RecyclerView.NO_POSITION) {
                    (mRvContact.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                        position,
                        0
                    )
                }
                // An empty letter hides the tip bubble; any other letter shows it over the list.
                mTvTip.visibility = if (TextUtils.isEmpty(letter)) View.GONE else View.VISIBLE
                mTvTip.text = letter
            }
        }
        // 搜索框
        mEtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Runs on every edit, so each non-empty keystroke reinstalls the search adapter, runs
            // the search again and rebinds the click listener.
            override fun afterTextChanged(s: Editable?) {
                val keyword = s.toString()
                if (keyword.isNotEmpty()) {
                    mRvAlphabet.visibility = View.GONE

                    // A new LinearLayoutManager is created on every switch, which resets the
                    // scroll position.
                    mRvContact.layoutManager = LinearLayoutManager(requireContext())
                    mRvContact.adapter = contactAdapter

                    contactAdapter.searchContacts(keyword)
                    contactAdapter.bindItemClickListener { item, position ->
                        fd("点击 = $item, 位置 = $position")
                        when (item.type) {
                            ContactType.USER -> {
                                val intent = Intent(requireContext(), UserProfileActivity::class.java).apply {
                                    // USER items are built with a userFriend and a null group in
                                    // loadContacts, so the !! relies on that pairing.
                                    putExtra("userId", item.userFriend!!.id)
                                }
                                startActivity(intent)
                            }
                            ContactType.GROUP -> {
                                val groupId = item.group!!.id
                                // A group id of -1 is treated as a missing id: a toast is shown
                                // and no conversation lookup is made.
                                if (groupId == -1) {
                                    Toasts.show("会话出错：群聊ID不存在")
                                    return@bindItemClickListener
                                }
                                // The conversation lookup runs in lifecycleScope, so it is
                                // cancelled if the fragment is destroyed before it returns.
                                lifecycleScope.launch {
                                    val conversation = ChatConversationManager.getConversationByGroupId(groupId)
                                    if (conversation != null) {
                                        ChatDetailActivity.start(requireContext(), conversation)
                                    } else {
                                        Toasts.show("会话出错")
                                    }
                                }
                            }
                        }
                    }
                } else {
                    mRvAlphabet.visibility = View.VISIBLE

                    // Passing an empty list clears the old search results before the grouped
                    // adapter is put back.
                    contactAdapter.addData(listOf())

                    mRvContact.layoutManager = LinearLayoutManager(requireContext())
                    mRvContact.adapter = contactGroupAdapter
                }
            }
        })
    }

    override fun isStatusBarEnabled(): Boolean {
        // Returns the opposite of the base class setting.
        return super.isStatusBarEnabled().not()
    }

    /**
     * Returning true registers the fragment with EventBus, which onGroupSysEvent needs in order to
     * receive events.
     */
    override fun isRegisterEventBus(): Boolean {
        return true
    }

    /**
     * 群聊相关事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupSysEvent(event: GroupSysEvent) {
        fd("ContactFragment onGroupSysEvent event = $event")
        // Any group event reloads every contact, friends included, not only the groups.
        loadContacts()
    }

    /**
     * 加载联系人
     */
    private fun loadContacts() {
        fd("ContactFragment 加载联系人")
        lifecycleScope.launch {

            val contactListByLetter = contactViewModel.fetchLetterGroups()
            fd("ContactFragment 获取所有联系人(按字母分类) = $contactListByLetter")
            // The letter groups are the data shown in the default grouped list.
            contactGroupAdapter.setGroups(contactListByLetter)

            // This result is only logged and is not passed to any adapter.
            val contactListByCategory = contactViewModel.fetchLetterContacts()
            fd("ContactFragment 获取所有联系人(按字母归类) = $contactListByCategory")

            // 使用ViewModel获取好友实体对象列表和群组实体对象列表
            val friends = contactViewModel.fetchFriends()
            val allFriendList: List<ContactItem> = friends.map { friend ->
                ContactItem(ContactType.USER, friend, null)
            }

            val groups = contactViewModel.getAllGroups()
            val allGroupList: List<ContactItem> = groups.map { group ->
                ContactItem(ContactType.GROUP, null, group)
            }
            // 将好友与群聊数据预存在Adapter中
            contactAdapter.mergeAndSetData(allFriendList, allGroupList)

            // 使用ViewModel构建字母索引游标
            val cursor = contactViewModel.buildCursor(friends, requireContext())
            mRvAlphabet.setCursor(cursor)
        }
    }

    override fun onPause() {
        super.onPause()
        // Clearing the text triggers afterTextChanged, which brings back the alphabet rail and the
        // grouped adapter.
        if (mEtSearch.text.isNotEmpty()) {
            mEtSearch.setText("")
        }
        mEtSearch.clearFocus()
    }

    private val llChat: LinearLayout? by lazy { findViewById(R.id.ll_chat) }
    /**
     * These views are found lazily on first use, so they are only safe after the view exists; the
     * !! throws if an id is absent from the layout.
     */
    private val mRvContact: RecyclerView by lazy { findViewById<RecyclerView>(R.id.mRvContact)!! }
    private val mRvAlphabet: LetterIndexRecyclerView by lazy { findViewById<LetterIndexRecyclerView>(R.id.mRvAlphabet)!! }
    private val mTvTip: TextView by lazy { findViewById<TextView>(R.id.mTvTip)!! }
    /**
     * requireViewById throws if the view is missing, instead of returning null.
     */
    private val mEtSearch: EditText by lazy { requireView().requireViewById(R.id.mEtSearch) }
    /**
     * These adapters are assigned in initView; any use before that throws.
     */
    private lateinit var mLetterAdapter: ContactAlphabetAdapter
    private lateinit var contactGroupAdapter: ContactGroupAdapter
    private lateinit var contactAdapter: ContactSearchAdapter

    // ViewModel
    private val contactViewModel: ContactViewModel by viewModels {
        ContactViewModelProviderFactory(IMUserFriendRepo.getInstance(), IMGroupRepo.getInstance())
    }

}
