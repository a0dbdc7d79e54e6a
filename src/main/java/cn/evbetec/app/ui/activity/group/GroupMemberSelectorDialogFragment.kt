/*
 * Shows a dialog listing group members that can be searched by username and toggled on or off,
 * then hands the chosen usernames back as one string. newInstance packs the user list and
 * read-only flag into the arguments; onCreate reads the flag, and onCreateView reads the list,
 * builds the adapter and wires search, confirm and cancel. The click handler keeps selection in
 * step in two places: the isSelected flag on each wrapper and the id list used on confirm.
 * setCallback must be called before confirm is pressed, or the result is not delivered.
 */
package cn.evbetec.app.ui.activity.group

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.evbetec.app.R
import cn.evbetec.app.data.model.GroupUserBean

class GroupMemberSelectorDialogFragment : DialogFragment() {

    /**
     * Holds ids in click order, and confirm joins names in this same order, so it also fixes the
     * order of the result.
     */
    private val selectedUserIds = mutableListOf<Int>()
    private var callback: ((String) -> Unit)? = null
    private var readOnly = false
    /**
     * Public so callers can reach the adapter; reading it before onCreateView has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var memberAdapter: SelectableMemberAdapter
        private set

    companion object {
        fun newInstance(
            userList: List<GroupUserBean>,
            readOnly: Boolean = false
        ): GroupMemberSelectorDialogFragment = GroupMemberSelectorDialogFragment().apply {
            arguments = Bundle().apply {
                putParcelableArrayList("userList", ArrayList(userList))
                putBoolean("readOnly", readOnly)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomDialogTheme)
        readOnly = arguments?.getBoolean("readOnly", false) ?: false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.group_member_selector_dialog, container, false)
        dialog?.window?.apply {
            // The dialog takes 90% of the screen width, e.g. a 1080 px wide screen gives 972 px,
            // while the height follows the content.
            val width = (resources.displayMetrics.widthPixels * 0.9).toInt()
            val height = ViewGroup.LayoutParams.WRAP_CONTENT
            setLayout(width, height)
            setBackgroundDrawableResource(android.R.color.white)
        }

        val searchInput = rootView.findViewById<EditText>(R.id.etSearch)
        val memberList = rootView.findViewById<RecyclerView>(R.id.rvMembers)
        val btnCancel = rootView.findViewById<Button>(R.id.btnCancel)
        val btnConfirm = rootView.findViewById<Button>(R.id.btnConfirm)

        // Missing arguments or a missing list give an empty member list rather than a failure.
        val userList = arguments?.getParcelableArrayList<GroupUserBean>("userList") ?: emptyList()
        // 初始化 memberAdapter
        val selectableUserList = userList.map { SelectableGroupUserBean(it) }
        memberAdapter = SelectableMemberAdapter(
            selectableUserList,
            readOnly,
            onUserClick = { user ->
                if (selectedUserIds.contains(user.groupUserBean.id)) {
                    user.isSelected = false
                    selectedUserIds.remove(user.groupUserBean.id)
                } else {
                    user.isSelected = true
                    selectedUserIds.add(user.groupUserBean.id)
                }
                memberAdapter.notifyDataSetChanged()
            }
        )
        memberList.layoutManager = LinearLayoutManager(this.requireContext())
        memberList.adapter = memberAdapter
        searchInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                val filtered =
                    selectableUserList.filter {
                        // Users whose username is null never match, and an empty query matches
                        // every other user.
                        it.groupUserBean.username?.contains(s.toString(), ignoreCase = true) == true
                    }
                memberAdapter.setUserList(filtered)
            }

        })

        btnConfirm.setOnClickListener {
            // Names are joined with " @" between them, e.g. ids 3 then 7 with usernames a and b
            // give "a @b"; an id not found in the list contributes an empty name.
            val selectedNames = selectedUserIds.joinToString(separator = " @") { id ->
                userList.find { it.id == id }?.username ?: ""
            }
            callback?.invoke(selectedNames)
            dismiss()
        }

        btnCancel.setOnClickListener {
            dismiss()
        }

        return rootView
    }

    fun setCallback(callback: (String) -> Unit) {
        this.callback = callback
    }
}
