/*
 * Shows contacts in two modes that share one RecyclerView. When the search box is empty, it shows
 * a letter-grouped list with a side alphabet index. When the box holds text, it shows a flat,
 * searchable list of friends and group chats. loadContacts fills both adapters from
 * ContactViewModel in one coroutine and gives the alphabet view a cursor built from the friends.
 * It runs from initData and again on every GroupSysEvent. It uses the lateinit adapters created in
 * initView, so it must not run before initView.
 */
package cn.evbetec.app.ui.activity.home.contact

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.evbetec.app.R
import cn.evbetec.app.biz.chat.ChatConversationManager
import cn.evbetec.app.biz.fd
import cn.evbetec.app.data.model.ContactItem
import cn.evbetec.app.data.model.ContactType
import cn.evbetec.app.event.GroupSysEventEvent as GroupSysEvent
import cn.evbetec.app.ui.activity.contact.ContactAdapter
import cn.evbetec.app.ui.activity.contact.ContactAdapter2 as ContactGroupAdapter
import cn.evbetec.app.ui.activity.contact.LetterIndexAdapter as LetterAdapter
import cn.evbetec.app.ui.activity.chat.ChatDetailActivity
import cn.evbetec.app.ui.activity.home.EvbetecHomeFragment
import cn.evbetec.app.ui.activity.user.UserProfileActivity
import cn.evbetec.app.ui.widget.letterindex.LetterIndexRecyclerView

import com.hjq.base.funs.Toasts

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * description: 联系人页面对应的Fragment
 */
class EvbetecContactFragment : EvbetecHomeFragment() {

    companion object {

        fun newInstance(): EvbetecContactFragment {
            return EvbetecContactFragment()
        }

    }

    /**
     * Views are looked up lazily on first access, so they must not be read before the fragment's
     * view exists. The !! turns a missing id into an exception.
     */
    private val mRvContact: RecyclerView by lazy {
        findViewById<RecyclerView>(R.id.mRvContact)!!
    }
    private val mRvAlphabet: LetterIndexRecyclerView by lazy {
        findViewById<LetterIndexRecyclerView>(R.id.mRvAlphabet)!!
    }
    private val mTvTip: TextView by lazy {
        findViewById<TextView>(R.id.mTvTip)!!
    }
    /**
     * Unlike the other views, this one is found through requireView(), which throws if the
     * fragment has no view at that moment.
     */
    private val mEtSearch: EditText by lazy {
        requireView().requireViewById(R.id.mEtSearch)
    }

    private lateinit var mLetterAdapter: LetterAdapter

    // 保存分组列表
    private lateinit var contactGroupAdapter: ContactGroupAdapter

    // 平铺列表（联系人+群聊）
    private lateinit var contactAdapter: ContactAdapter

    /**
     * The factory object itself is passed as the factoryProducer lambda, because it implements ()
     * -> ViewModelProvider.Factory.
     */
    private val contactViewModel: ContactViewModel by viewModels(factoryProducer = ContactViewModelFactory)

    /**
     * Fixed at true, so isRegisterEventBus() always returns true for this fragment.
     */
    private val isRegisterEventBus = true

    // ==================== 加载联系人列表 ===================
    private fun loadContacts() {
        fd("ContactFragment 加载联系人")
        // The work runs in lifecycleScope, so it stops when the fragment's lifecycle is destroyed.
        // The steps run in this order: grouped list, flat list, then cursor.
        lifecycleScope.launch {
            // 1.获得按字母分类的联系人
            val letterGroups = contactViewModel.fetchLetterGroups()
            fd("ContactFragment 获取所有联系人(按字母分类) = $letterGroups")
            // 1.1 将分组列表设置给分组适配器
            contactGroupAdapter.setGroups(letterGroups)

            // --------------------

            // 2.获得按字母归类的联系人
            val contacts = contactViewModel.fetchLetterContacts()
            fd("ContactFragment 获取所有联系人(按字母归类) = $contacts")
            // 2.1 将联系人平铺列表设置给联系人平铺适配器
            val friends = contactViewModel.fetchFriends()
            // Friends and groups are wrapped as ContactItem with a type tag. The search click
            // handler later switches on this tag to decide whether to read userFriend or group.
            val contactItems = friends.map {
                ContactItem(ContactType.USER, it)
            }
            // 2.2 将群聊平铺列表设置给群聊平铺适配器
            val allGroups = contactViewModel.getAllGroups()
            val groupItems = allGroups.map {
                ContactItem(ContactType.GROUP, group = it)
            }

            contactAdapter.mergeAndSetData(contactItems, groupItems)
            // 3.构建一个游标提供给右侧字母列表
            val cursor = contactViewModel.buildCursor(friends, requireContext())
            mRvAlphabet.setCursor(cursor)
        }
    }

// ==================== 页面相关生命周期回调 ===============

    override fun getLayoutId(): Int {
        return R.layout.contact_fragment
    }

    override fun initData() {
        fd("ContactFragment initData")
        loadContacts()
    }

    override fun initView() {
        fd("EvbetecContactFragment initView")
        mRvContact.layoutManager = LinearLayoutManager(requireContext())

        contactGroupAdapter = ContactGroupAdapter()
        contactAdapter = ContactAdapter()

        mRvContact.adapter = contactGroupAdapter
        // A click in the grouped list opens the user profile and passes the clicked contact's id
        // under the "userId" extra.
        contactGroupAdapter.setOnItemClickListener { contact, position ->
            fd("点击联系人 = $contact, 位置 = $position")
            // 这里可以处理点击事件，例如跳转到联系人详情页面
            val intent = Intent(requireContext(), UserProfileActivity::class.java)
            intent.putExtra("userId", contact.id)
            startActivity(intent)
        }

        mRvAlphabet.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        mLetterAdapter = LetterAdapter()
        mRvAlphabet.adapter = mLetterAdapter
        mLetterAdapter.setLetters(mRvAlphabet.getAlphabetArray())
        // A position of -1 skips scrolling, and only the tip bubble updates. For example, position
        // 12 with letter "B" puts item 12 at the top edge (offset 0) and shows "B". An empty
        // letter hides the bubble.
        mRvAlphabet.setOnMoveClickListener { position, letter ->
            // 这里可以根据位置或字母更新UI
            // 例如，可以滚动到对应的联系人位置
            fd("onMoveClickListener position = $position, letter = $letter")
            if (position != -1) {
                // 滚动到对应的联系人位置
                val layoutManager = mRvContact.layoutManager as LinearLayoutManager
                layoutManager.scrollToPositionWithOffset(position, 0)
            }
            mTvTip.visibility = if (TextUtils.isEmpty(letter)) View.GONE else View.VISIBLE
            mTvTip.text = letter
        }
        mEtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Every text change re-decides the mode. Any non-empty text switches to flat search,
            // and empty text brings back the grouped list.
            override fun afterTextChanged(s: Editable?) {
                val text = s.toString()
                if (text.isNotEmpty()) {
                    mRvAlphabet.visibility = View.GONE
                    // A fresh LinearLayoutManager is set together with the adapter each time the
                    // flat list is shown.
                    mRvContact.layoutManager = LinearLayoutManager(requireContext())
                    mRvContact.adapter = contactAdapter
                    contactAdapter.searchContacts(text)
                    // The click listener is bound again on every non-empty change, and it handles
                    // users and groups differently.
                    contactAdapter.bindItemClickListener { contact, position ->
                        fd("点击 = $contact, 位置 = $position")
                        when (contact.type) {
                            ContactType.USER -> {
                                val intent = Intent(requireContext(), UserProfileActivity::class.java)
                                // The !! relies on USER items always carrying userFriend, as they
                                // do when built in loadContacts.
                                intent.putExtra("userId", contact.userFriend!!.id)
                                startActivity(intent)
                            }

                            ContactType.GROUP -> {
                                // The !! relies on GROUP items always carrying group, as they do
                                // when built in loadContacts.
                                val group = contact.group!!
                                val groupId = group.id
                                // An id of -1 stops the click with a toast before any conversation
                                // lookup.
                                if (groupId == -1) {
                                    Toasts.show("会话出错：群聊ID不存在")
                                    return@bindItemClickListener
                                }
                                // 群聊点击，跳转到群聊详情页面
                                lifecycleScope.launch {
                                    val conversation =
                                        ChatConversationManager.getConversationByGroupId(groupId)
                                    conversation?.let {
                                        ChatDetailActivity.open(requireContext(), conversation)
                                    } ?: Toasts.show("会话出错")
                                }
                            }
                        }
                    }
                } else {
                    mRvAlphabet.visibility = View.VISIBLE
                    // 恢复分组列表的适配器
                    contactAdapter.addData(listOf())
                    mRvContact.layoutManager = LinearLayoutManager(requireContext())
                    mRvContact.adapter = contactGroupAdapter
                }
            }
        })
        // 初始化TitleBar
        getTitleBar()?.title = "联系人"
    }

    override fun isRegisterEventBus(): Boolean {
        return isRegisterEventBus
    }

    /**
     * Events arrive on the main thread. Each one reloads both lists and the alphabet cursor from
     * scratch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupSysEvent(event: GroupSysEvent) {
        fd("ContactFragment onGroupSysEvent event = $event")
        loadContacts()
    }


    override fun onPause() {
        super.onPause()
        // Clearing the text fires afterTextChanged with an empty string, which switches back to
        // the grouped list and shows the alphabet again. The check avoids that call when the box
        // is already empty.
        if (mEtSearch.text.isNotEmpty()) {
            mEtSearch.setText("")
        }
        // Focus is dropped after the text is cleared, so the search box is no longer focused while
        // the page is paused.
        mEtSearch.clearFocus()
    }

    override fun onResume() {
        super.onResume()
        selectBottomTab(1)
    }
}
