/*
 * Shows a group's entry chat logs fetched from the server, lets the user tick several and remove
 * them in one batch request, and opens GroupProfileMsgsAddActivity to add more. initView reads the
 * group id from the intent, resolves the group and its members, and finishes the screen if either
 * is missing; initData loads the list. The current selection lives in the view model's chatLogs,
 * which the adapter callback updates and which feeds both the "selected" counter and the removal
 * request. The list is fetched again after a successful removal and whenever a
 * GroupEntryChatLogsAdded event arrives.
 */
package cn.evbetec.app.ui.activity.group.msgs

import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.evbetec.app.R
import cn.evbetec.app.biz.fd
import cn.evbetec.app.biz.fe
import cn.evbetec.app.biz.im.GroupMemberManager
import cn.evbetec.app.core.AppActivity
import cn.evbetec.app.core.CoreLogger
import cn.evbetec.app.data.entity.IMGroup
import cn.evbetec.app.data.model.EntryGroupChatLog
import cn.evbetec.app.data.model.GroupUserBean
import cn.evbetec.app.data.repository.IMChatConversationRepo
import cn.evbetec.app.data.repository.IMGroupRepo
import cn.evbetec.app.event.GroupEntryChatLogsAdded
import cn.evbetec.app.http.OkHttpHelper
import cn.evbetec.app.http.api.IMGroupChatLog_GetList
import cn.evbetec.app.ui.activity.callservice.CallServiceLog
import cn.evbetec.app.ui.activity.group.GroupProfileActivity
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.base.funs.Toasts
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallbackProxy
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupProfileMsgsEditActivity : AppActivity() {

    /**
     * Set in initView from the view model; when it stays null the screen shows a toast and
     * finishes.
     */
    private var group: IMGroup? = null
    private val viewModel: GroupChatViewModel by viewModels {
        createViewModelFactory()
    }
    /**
     * -1 is the fallback when the intent has no group id extra, and it would be sent unchanged in
     * every request.
     */
    private var groupId: Int = -1
    /**
     * Member list handed to each new GroupChatLogAdapter and to the view model.
     */
    private var userList: List<GroupUserBean>? = null
    private val rv by lazy {
        findViewById<RecyclerView>(R.id.rv)!!
    }
    private val mllRemove by lazy {
        findViewById<RelativeLayout>(R.id.mllRemove)!!
    }
    private val tvSelected by lazy {
        findViewById<TextView>(R.id.tvSelected)!!
    }
    private val btnRemove by lazy {
        findViewById<AppCompatButton>(R.id.btnRemove)!!
    }
    private val btnAdd by lazy {
        findViewById<AppCompatButton>(R.id.btnAdd)!!
    }
    /**
     * Last list returned by the server, kept so the title bar's right button can pass the CId
     * values already present to the add screen.
     */
    private var entryGroupChatLogs: List<EntryGroupChatLog>? = null
    /**
     * Posts IMGroupChatLog_GetList for groupId; on success it shows either the list with the
     * remove bar or, for an empty result, only the add button.
     */
    private fun getChatLogList() {
        EasyHttp.post(this)
            .api(IMGroupChatLog_GetList().apply {
                this.setGroupId(groupId)
            })
            .request(object : HttpCallbackProxy<List<EntryGroupChatLog>>(this) {
                override fun onHttpFail(throwable: Throwable) {
                    super.onHttpFail(throwable)
                    CoreLogger.logError("获取入群消息列表失败 error: ", throwable.message)
                    Toasts.show("获取入群消息列表失败")
                }

                override fun onHttpSuccess(result: List<EntryGroupChatLog>) {
                    fd("入群消息列表: ${result}")
                    entryGroupChatLogs = result
                    if (result.isNotEmpty()) {
                        rv.visibility = View.VISIBLE
                        mllRemove.visibility = View.VISIBLE
                        btnAdd.visibility = View.GONE
                        // Clears any earlier selection before a fresh adapter is built, so ids
                        // from the previous list are not removed and the observed counter drops
                        // back to 0.
                        viewModel.clearChatLogs()
                        // Every checkbox toggle is forwarded to updateChatLogSelection, which
                        // keeps the view model's selection in step with the list.
                        val adapter = GroupChatLogAdapter(userList) { chatLog, isSelected ->
                            fd("消息 ${chatLog.Id} 被选中: $isSelected")
                            viewModel.updateChatLogSelection(chatLog, isSelected)
                        }
                        adapter.setList(result)
                        rv.layoutManager = LinearLayoutManager(this@GroupProfileMsgsEditActivity)
                        rv.adapter = adapter
                        // Re-set on every non-empty load, replacing the previous listener instead
                        // of adding to it.
                        btnRemove.setOnClickListener {
                            removeSelectedMessages()
                        }
                    } else {
                        rv.visibility = View.GONE
                        mllRemove.visibility = View.GONE
                        btnAdd.visibility = View.VISIBLE
                    }
                }
            })
    }

    /**
     * Reads the selection from the view model and posts it as form fields, with nothing sent when
     * it is empty.
     */
    private fun removeSelectedMessages() {
        val selectedLogs = viewModel.chatLogs.value
        if (selectedLogs.isNullOrEmpty()) {
            Toasts.show("没有选中的消息")
            return
        }
        val params = mutableMapOf<String, Any>()
        params["groupId"] = groupId
        // Indexed keys form the list field, so two selected logs with Id 7 and 9 give list[0]=7
        // and list[1]=9.
        selectedLogs.forEachIndexed { index, chatLog ->
            params["list[$index]"] = chatLog.Id.toString()
        }
        // On failure the selection is kept, so the user can press remove again without re-ticking.
        OkHttpHelper.doPost(
            "/IMGroupChatLog/BatchRemovePush",
            params,
            { response ->
                // 成功回调
                fd("*** 移除成功, response: $response")
                // Uses the size of the list captured before clearChatLogs, so it reports how many
                // ids were sent.
                toast("即将移除 ${selectedLogs.size} 条消息")
                viewModel.clearChatLogs()
                // 重新获取数据
                getChatLogList()
            },
            { exception ->
                // 失败回调
                toast("移除失败，请稍后再试")
                fe("DEVDEVDEV *** 移除失败, exception: $exception")
            }
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_group_msgs_edit
    }

    override fun initData() {
        getChatLogList()
    }

    override fun initView() {
        intent?.let {
            groupId = it.getIntExtra(GroupProfileActivity.EXTRA_GROUP_ID, -1)
            group = viewModel.getGroup(groupId)
            // 获取群信息后再设置标题
            group?.let {
                getTitleBar()?.setTitle("入群消息")
            } ?: run {
                Toasts.show("群组信息加载失败")
                finish()
            }
            userList = GroupMemberManager.getGroupMembers(groupId)
            // Only a non-null member list reaches the view model; otherwise the screen closes.
            if (userList != null) {
                CallServiceLog.logWithList("当前群成员列表 = ", userList!!)
                viewModel.setGroupUsers(userList!!)
            } else {
                Toasts.show("获取群成员列表失败")
                finish()
            }
        }
        // Keeps the "selected" label equal to the number of entries in the view model's selection.
        viewModel.chatLogs.observe(this) { selectedLogs ->
            updateSelectedCount(selectedLogs.size)
        }
        // 添加子消息
        getTitleBar()?.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(titleBar: TitleBar) {
                super.onLeftClick(titleBar)
                finish()
            }

            // Sends groupId under the key "groupId" plus the CId values of the loaded logs, or an
            // empty list when none are loaded.
            override fun onRightClick(titleBar: TitleBar) {
                super.onRightClick(titleBar)
                val intent = Intent(
                    this@GroupProfileMsgsEditActivity, GroupProfileMsgsAddActivity::class.java
                )
                intent.putExtra("groupId", groupId)
                if (!entryGroupChatLogs.isNullOrEmpty()) {
                    val ids = entryGroupChatLogs!!.map { log ->
                        log.CId
                    }
                    intent.putIntegerArrayListExtra(
                        EXTRA_GROUP_ENTRY_IDS, ArrayList(ids)
                    )
                } else {
                    intent.putIntegerArrayListExtra(
                        EXTRA_GROUP_ENTRY_IDS, ArrayList()
                    )
                }
                startActivity(intent)
            }
        })
        // This button is visible only after an empty result, so it always passes an empty id list.
        btnAdd.setOnClickListener {
            val intent = Intent(this@GroupProfileMsgsEditActivity, GroupProfileMsgsAddActivity::class.java)
            intent.putExtra("groupId", groupId)
            intent.putIntegerArrayListExtra(
                EXTRA_GROUP_ENTRY_IDS, ArrayList()
            )
            startActivity(intent)
        }
    }

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    /**
     * Unregisters here, while registration happens in onStart.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus()
    }

    /**
     * Runs on the main thread, so the reload can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGroupEntryChatLogsAdded(event: GroupEntryChatLogsAdded) {
        getChatLogList()
    }

    override fun onStart() {
        super.onStart()
        registerEventBus()
    }

    private fun updateSelectedCount(count: Int) {
        tvSelected.text = "已选 $count 条"
    }

    companion object {
        const val EXTRA_GROUP_ENTRY_IDS = "groupEntryIds"

        /**
         * Called by the viewModels delegate when viewModel is first accessed; it builds the
         * factory from the shared IMGroupRepo and IMChatConversationRepo instances.
         */
        private fun createViewModelFactory(): ViewModelProvider.Factory {
            val groupRepo = IMGroupRepo.getInstance()
            val imChatConversationRepo = IMChatConversationRepo.getInstance()
            return GroupChatViewModelFactory(
                groupRepo,
                imChatConversationRepo
            )
        }
    }
}
