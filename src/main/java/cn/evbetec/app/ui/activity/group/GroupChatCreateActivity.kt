/*
 * Lets the user pick friends and create a group chat. initView builds the selection adapter, sends
 * search text to its filter and updates the count label on selection changes. initData's coroutine
 * fills that lateinit adapter, so it relies on initView having assigned it. Pressing create shows
 * a dialog and sends the selected ids. The dialog closes only when the send throws, or when a
 * group-created event arrives through EventBus; that event is rebroadcast as an update and the
 * screen finishes.
 */
package cn.evbetec.app.ui.activity.group

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.evbetec.app.R
import cn.evbetec.app.biz.fd
import cn.evbetec.app.core.BasicActivity
import cn.evbetec.app.core.CoreLogger
import cn.evbetec.app.data.repository.IMUserFriendRepo
import cn.evbetec.app.event.ConversationCreatedEvent
import cn.evbetec.app.event.ConversationUpdatedEvent
import cn.evbetec.app.signalr.request.CreateGroupAsyncRequest

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.ThreadMode


class GroupChatCreateActivity : BasicActivity() {

    /**
     * The factory below passes the repository singleton into the view model.
     */
    private val viewModel: GroupChatViewModel by viewModels { createViewModelFactory() }

    private lateinit var contactAdapter: FriendSelectAdapter2

    /**
     * These lazy lookups resolve on first access and throw if the id is absent from the inflated
     * layout, so they must not be touched before the layout is set.
     */
    private val rv: RecyclerView by lazy { findViewById(R.id.rv)!! }
    private val searchEt: EditText by lazy { findViewById(R.id.mEtSearch)!! }
    private val tvSelected: TextView by lazy { findViewById(R.id.tvSelected)!! }
    private val btnCreate: AppCompatButton by lazy { findViewById(R.id.btnCreate)!! }

    companion object {
        private fun createViewModelFactory(): ViewModelProvider.Factory {
            return GroupChatViewModelFactory(IMUserFriendRepo.getInstance())
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_group_chat_create
    }

    override fun initData() {
        lifecycleScope.launch {
            val allFriends = appViewModel.getContactsDirect()
            fd("获取所有联系人(按字母排序) = $allFriends")
            contactAdapter.setFriends(allFriends)
        }
    }

    override fun initView() {
        contactAdapter = FriendSelectAdapter2()
        rv.apply {
            adapter = contactAdapter
            layoutManager = LinearLayoutManager(this@GroupChatCreateActivity)
        }

        searchEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Filtering runs on every keystroke with the full current text, not just the
                // changed range.
                contactAdapter.filterFriends(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        contactAdapter.setSelectionChangedListener(object :
            FriendSelectAdapter2.FriendSelectionListener {
            override fun onSelectionChanged() {
                updateSelectedCount()
            }
        })

        btnCreate.setOnClickListener {
            val selectedFriends = contactAdapter.getSelectedFriends()
            // An empty selection stops here with a toast, so no request is ever sent without
            // members.
            if (selectedFriends.isEmpty()) {
                toast("请至少选择一个联系人")
                return@setOnClickListener
            }
            val userIds = selectedFriends.map { it.id }
            fd("选中的联系人 ID 列表: $userIds")

            lifecycleScope.launch(Dispatchers.Main) {
                try {
                    showDialog()
                    // On success the dialog stays up; it is dismissed by
                    // onConversationCreatedEvent once the server's event arrives.
                    CreateGroupAsyncRequest.send(userIds.toMutableList())
                } catch (e: Exception) {
                    CoreLogger.logError("创建群聊失败 error: ", e.message)
                    hideDialog()
                    toast("创建群聊失败，请稍后再试")
                }
            }
        }
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConversationCreatedEvent(event: ConversationCreatedEvent) {
        // Only group-created events act here; other create types are ignored, leaving any open
        // dialog as it is.
        if (event.createType === ConversationCreatedEvent.CreateType.GROUP_CREATED) {
            EventBus.getDefault().post(ConversationUpdatedEvent(event.conversation))
            toast("创建群聊成功")
            // The dialog is hidden and the activity finished 500 ms after the success toast.
            postDelayed({
                hideDialog()
                finish()
            }, 500)
        }
    }

    @Suppress("SetTextI18n")
    fun updateSelectedCount() {
        // The count is read again from the adapter on each change rather than kept as a counter,
        // so it cannot drift from the real selection.
        val count = contactAdapter.getSelectedFriends().size
        tvSelected.text = "已选: $count 个"
    }
}
