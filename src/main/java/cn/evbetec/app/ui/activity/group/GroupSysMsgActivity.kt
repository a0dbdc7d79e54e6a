/*
 * Shows one list of group system messages, made from invite records and member-quit records. Both
 * come from repositories through the view model, are merged here and are passed to a RecyclerView
 * adapter. The adapter's accept, reject and mark-read callbacks go back to the view model. The
 * merged observer uses the adapter, so initView must assign it before the first merged value
 * arrives.
 */
package cn.evbetec.app.ui.activity.group

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.lifecycle.MediatorLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.evbetec.app.R
import cn.evbetec.app.biz.chat.ChatLogger
import cn.evbetec.app.core.AppActivity
import cn.evbetec.app.data.repository.IMGroupInviteLogRepo
import cn.evbetec.app.data.repository.IMGroupMemberQuitLogRepo

class GroupSysMsgActivity : AppActivity() {

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, GroupSysMsgActivity::class.java))
        }
    }

    private val viewModel: GroupSysMsgViewModel by viewModels {
        GroupSysMsgViewModelFactory(
            IMGroupInviteLogRepo.getInstance(),
            IMGroupMemberQuitLogRepo.getInstance()
        )
    }
    private lateinit var adapter: GroupSysMsgAdapter
    private lateinit var recyclerView: RecyclerView

    override fun getLayoutId(): Int = R.layout.activity_group_sys_msg

    override fun initData() {
        val merged = MediatorLiveData<List<Any>>()
        // 合并入群邀请记录与退群记录
        fun mergeData() {
            // A source that has not emitted yet counts as empty, so the list shows as soon as
            // either source has data.
            val inviteList = viewModel.sysMsgs.value ?: emptyList()
            val quitList = viewModel.quitLogs.value ?: emptyList()
            // Invites come first, then quit logs, with no sorting or removal of duplicates; the
            // items are typed Any, so the adapter must tell the two kinds apart.
            val all = mutableListOf<Any>().apply {
                addAll(inviteList)
                addAll(quitList)
            }
            merged.value = all
        }
        // A change in either source rebuilds the whole list from the current values of both.
        merged.addSource(viewModel.sysMsgs) { mergeData() }
        merged.addSource(viewModel.quitLogs) { mergeData() }

        // 添加观察日志
        merged.observe(this) { data ->
            ChatLogger.logWithInt("合并后消息总数: ", data.size)
            // The callback runs after the list is applied, so the logged itemCount reflects the
            // new data.
            adapter.submitList(data) {
                ChatLogger.logWithInt("Adapter提交完成，itemCount: ", adapter.itemCount)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initView() {
        recyclerView = findViewById(R.id.rv)!!
        recyclerView.layoutManager = LinearLayoutManager(this)

        // Each callback calls the view model and then redraws every row, which is why this method
        // suppresses the NotifyDataSetChanged lint warning.
        adapter = GroupSysMsgAdapter(
            onAcceptInvite = {
                viewModel.acceptInviteSysMsg(it)
                toast("已接受")
                adapter.notifyDataSetChanged()
            },
            onRejectInvite = {
                viewModel.rejectInviteSysMsg(it)
                toast("已拒绝")
                adapter.notifyDataSetChanged()
            },
            onMarkQuitLog = {
                viewModel.markQuitLogAsRead(it)
                toast("已标记为已读")
                adapter.notifyDataSetChanged()
            }
        )

        recyclerView.adapter = adapter
    }
}
