/*
 * Loads a group and its member list for the group id passed in the intent, then shows the members
 * in a searchable list. Members are split into an owner/admin section and an ordinary-member
 * section. The sections are handed to the view model, whose observer feeds the adapter. Search
 * filters a local copy of those sections by username and passes the matches and keyword to the
 * adapter. An empty query restores the full sections, so `groupSections` must be filled in
 * `initView` before search can work.
 */
package cn.evbetec.app.ui.activity.group

import android.view.View
import android.widget.EditText
import android.widget.ImageView

import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.evbetec.app.R
import cn.evbetec.app.biz.fd
import cn.evbetec.app.biz.im.GroupMemberManager
import cn.evbetec.app.core.AppActivity
import cn.evbetec.app.data.entity.IMGroup
import cn.evbetec.app.data.model.GroupSection
import cn.evbetec.app.data.model.GroupUserBean
import cn.evbetec.app.data.repository.IMChatConversationRepo
import cn.evbetec.app.data.repository.IMChatLogRepo
import cn.evbetec.app.data.repository.IMGroupRepo

import com.hjq.base.funs.Toasts

class GroupMemberSelectorActivity : AppActivity() {

    /**
     * Defaults to -1, which is also what is used when the intent has no group id extra.
     */
    private var groupId: Int = -1

    private var group: IMGroup? = null
    private val viewModel: GroupViewModel by viewModels {
        GroupViewModelFactory(
            IMGroupRepo.getInstance(),
            IMChatConversationRepo.getInstance(),
            IMChatLogRepo.getInstance()
        )
    }
    /**
     * Null means the member fetch failed, in which case the screen closes.
     */
    private var userList: List<GroupUserBean>? = null
    private lateinit var adapter: GroupMemberSelectorAdapter

    private lateinit var etSearch: EditText
    private lateinit var ivClear: ImageView
    private lateinit var recyclerView: RecyclerView
    /**
     * Unfiltered sections, built once in initView; every search filters against this list and an
     * empty query returns to it.
     */
    private val groupSections = mutableListOf<GroupSection>()

    override fun getLayoutId(): Int = R.layout.activity_group_member_selector

    override fun initView() {
        intent?.let {
            groupId = it.getIntExtra(GroupProfileActivity.EXTRA_GROUP_ID, -1)

            // 使用viewModel获取群组信息
            group = viewModel.groupRepo.getGroupById(groupId)
            // A missing group or a missing member list both show a toast and call finish().
            // finish() does not return early, so the view setup below still runs.
            if (group == null) {
                Toasts.show("群组信息加载失败")
                finish()
            } else {
                userList = GroupMemberManager.getGroupMembers(groupId)
                if (userList == null) {
                    Toasts.show("获取群成员列表失败")
                    finish()
                } else {
                    val groupUsers: List<GroupUserBean> = userList!!
                    // The two filters are complementary, so each member lands in exactly one
                    // section; for example, 1 owner, 2 admins and 7 others give section titles
                    // counting 3 and 7 people.
                    val roles = groupUsers.filter { it.isOwner() || it.isAdmin() }
                    val common = groupUsers.filter { !it.isOwner() && !it.isAdmin() }
                    groupSections.clear()
                    groupSections.add(GroupSection("群主、群管理(${roles.size}人)", roles))
                    groupSections.add(GroupSection("群成员(${common.size}人)", common))

                    // 更新ViewModel中的分组数据
                    viewModel.setSections(groupSections)
                    // 更新标题
                    getTitleBar()?.setTitle("群成员(${userList?.size})")

                    // 将群成员列表交给ViewModel
                    fd("当前群成员列表 = ${group}")
                    viewModel.setGroupUsers(userList!!)
                }
            }
        }

        // 初始化视图
        etSearch = findViewById(R.id.et_search)!!
        ivClear = findViewById(R.id.iv_clear)!!
        recyclerView = findViewById(R.id.rv_group_members)!!

        // 设置RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = GroupMemberSelectorAdapter()
        // The adapter is created before the sections observer below is registered, because that
        // observer pushes data straight into it.
        recyclerView.adapter = adapter

        // 设置搜索功能
        setupSearch()

        // 订阅数据变化
        viewModel.getSections().observe(this) { data ->
            adapter.setData(data)
        }
    }

    override fun initData() {

    }

    private fun setupSearch() {
        etSearch.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Filtering runs on every keystroke using the trimmed text, so leading and trailing
            // spaces never affect matching.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val query = s.toString().trim()
                filterGroupMembers(query)

                // 控制清除按钮显示
                ivClear.visibility = if (query.isNotEmpty()) View.VISIBLE else View.GONE
            }

            override fun afterTextChanged(s: android.text.Editable?) {}
        })

        ivClear.setOnClickListener {
            // Clearing the text fires onTextChanged with an empty query, which restores the full
            // sections.
            etSearch.text.clear()
            ivClear.visibility = View.GONE
        }
    }

    /**
     * Builds new sections holding only the members whose username contains the query, ignoring
     * case.
     */
    private fun filterGroupMembers(query: String) {
        if (query.isEmpty()) {
            // 恢复默认分组
            adapter.setData(groupSections)
            return
        }

        val filteredSections = mutableListOf<GroupSection>()
        groupSections.forEach { section ->
            val filteredData = section.data.filter {
                // Members with a null username never match.
                it.username?.contains(query, ignoreCase = true) == true
            }
            // Sections without matches are dropped, so the result can hold two, one or zero
            // sections.
            if (filteredData.isNotEmpty()) {
                // A section is recognised by its title containing the owner label, and its title
                // is rebuilt with the filtered count; searching "li" with 1 matching admin and 4
                // matching members gives counts of 1 and 4.
                val title = if (section.title.contains("群主")) {
                    "群主、群管理(${filteredData.size}人)"
                } else {
                    "群成员(${filteredData.size}人)"
                }
                filteredSections.add(GroupSection(title, filteredData))
            }
        }
        // Only filtered results go through updateDataWithKeyword together with the query; the
        // empty-query path uses plain setData.
        adapter.updateDataWithKeyword(filteredSections, query)
    }
}
