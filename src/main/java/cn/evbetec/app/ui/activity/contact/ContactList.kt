/*
 * Builds a contact screen from a search box, a contact list and a letter index strip.
 * setContactData stores the letter groups for the grouped adapter and the flat list for the search
 * adapter. Touching a letter scrolls the grouped list to that letter's group, or to the next
 * letter that has one, and shows a tip. Typing hides the index and swaps the list to the flat
 * adapter filtered by the text, and clearing the text swaps back.
 */
package cn.evbetec.app.ui.activity.contact

import android.content.Context
import android.database.Cursor
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.evbetec.app.R
import cn.evbetec.app.biz.fd
import cn.evbetec.app.biz.contact.ContactProcessor
import cn.evbetec.app.data.model.ContactItem
import cn.evbetec.app.ui.widget.letterindex.LetterIndexRecyclerView

class ContactList @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    lateinit var mRvContact: RecyclerView
    lateinit var mRvAlphabet: LetterIndexRecyclerView
    lateinit var mTvTip: TextView
    lateinit var mEtSearch: EditText

    lateinit var contactGroupAdapter: ContactAdapter2
    lateinit var contactAdapter: ContactAdapter
    lateinit var mLetterAdapter: LetterIndexAdapter
    /**
     * The 27 labels shown in the index strip, with '#' last.
     */
    private val indexLetters = arrayOf(
        "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
        "S", "T", "U", "V", "W", "X", "Y", "Z", "#"
    )

    // 存储A-Z分组信息
    private var letterGroups: List<ContactProcessor.LetterContactGroup> = emptyList()

    /**
     * initViews must run first, because bindListeners attaches listeners to the views it looks up.
     */
    init {
        initViews(context)
        bindListeners()
    }

    private fun initViews(context: Context) {
        // 加载布局和初始化子视图的逻辑...
        LayoutInflater.from(context).inflate(R.layout.view_contact, this, true)
        mRvContact = findViewById(R.id.rv)
        mRvAlphabet = findViewById(R.id.mRvAlphabet)
        mTvTip = findViewById(R.id.mTvTip)
        mEtSearch = findViewById(R.id.mEtSearch)

        // 设置适配器
        contactGroupAdapter = ContactAdapter2()
        contactAdapter = ContactAdapter()
        mLetterAdapter = LetterIndexAdapter()

        mRvContact.layoutManager = LinearLayoutManager(context)
        mRvContact.adapter = contactGroupAdapter
        mRvAlphabet.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mRvAlphabet.adapter = mLetterAdapter

        mLetterAdapter.setLetters(indexLetters)
    }

    private fun bindListeners() {
        mRvAlphabet.setOnMoveClickListener { position, letter ->
            fd("字母索引滚动监听: $position, $letter")
            var centerPos = -1
            if (!TextUtils.isEmpty(letter)) {
                // 找到对应的LetterContactGroup
                val group = letterGroups.find { it.letter == letter } ?: findGroupByLetter(letter)
                
                // The group always comes from letterGroups, so its index there is valid for
                // getGroupStartPosition. Before setContactData runs, letterGroups is empty, so
                // group stays null, centerPos stays -1 and nothing scrolls.
                if (group != null) {
                    // 根据分组信息计算在RecyclerView中的位置
                    centerPos = contactGroupAdapter.getGroupStartPosition(letterGroups.indexOf(group))
                }
                
                // Offset 0 puts the group's first row at the top of the list.
                if (centerPos != -1) {
                    (mRvContact.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                        centerPos, 0
                    )
                }

                mTvTip.visibility = View.VISIBLE
                // The tip shows the group actually scrolled to: touching 'B' with no B group but a
                // C group shows 'C'.
                mTvTip.text = group?.letter ?: letter
            }else{
                // An empty letter hides the tip.
                mTvTip.visibility = View.GONE
            }
        }

        // 搜索框变化监听
        mEtSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                s.toString().let { filterContacts(it) }
            }
        })
    }

    private fun filterContacts(query: String) {
        // Each query filters the adapter's full stored list, so results never narrow from an
        // earlier query.
        if (query.isNotEmpty()) {
            // 有搜索内容时
            mRvAlphabet.visibility = View.GONE
            // The list swaps adapters instead of changing data, so the grouped adapter keeps its
            // groups while a search is shown.
            mRvContact.adapter = contactAdapter
            contactAdapter.searchContacts(query)
        } else {
            // 搜索框为空时
            mRvAlphabet.visibility = View.VISIBLE
            mRvContact.adapter = contactGroupAdapter
            contactAdapter.addData(listOf())
        }
    }

    /**
     * Both adapters get the same listener, so clicks reach it in either mode. The search adapter
     * calls it only when the clicked position has an item.
     */
    fun setOnContactItemClickListener(listener: (Any, Int) -> Unit) {
        contactGroupAdapter.setOnItemClickListener(listener)
        contactAdapter.bindItemClickListener(listener)
    }

    fun setIndexCursor(cursor: Cursor) {
        mRvAlphabet.setCursor(cursor)
    }

    fun setContactData(
        groupData: List<ContactProcessor.LetterContactGroup>,
        userData: List<ContactItem>,
        groupList: List<ContactItem>
    ) {
        // 设置分组数据到适配器
        letterGroups = groupData
        // letterGroups is also kept here because the index listener resolves letters and scroll
        // positions against this same list.
        contactGroupAdapter.setGroups(letterGroups)
        contactAdapter.mergeAndSetData(userData, groupList)
    }

    fun clearSearch() {
        // setText("") re-enters afterTextChanged with empty text, which restores the grouped list
        // and the index. The check skips that when the box is already empty.
        if (mEtSearch.text.isNotEmpty()) {
            mEtSearch.setText("")
        }
        mEtSearch.clearFocus()
    }
    
    /**
     * 根据字母查找对应的分组
     * @param letter 目标字母
     * @return 第一个字母大于目标字母的分组，找不到则返回最后一个字母分组；没有字母分组时返回null
     */
    private fun findGroupByLetter(letter: String): ContactProcessor.LetterContactGroup? {
        // 该字母没有联系人时，查找排在其后的分组
        val groupsWithoutHash = letterGroups.filter { it.letter != "#" } // 排除#分组
        // Picks the first group in list order whose letter is greater by string comparison, else
        // the last non-'#' group. For example, with groups A, C, F, #, target 'B' gives C and
        // target 'G' gives F.
        return groupsWithoutHash.find { it.letter.compareTo(letter) > 0 } ?: groupsWithoutHash.lastOrNull()
    }
}
