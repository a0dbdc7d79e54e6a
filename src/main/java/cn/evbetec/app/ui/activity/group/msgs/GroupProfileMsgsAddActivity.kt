/*
 * Lets the user pick messages from a group's chat history and submit them as the group's entry
 * messages. initView reads the group id and existing entry ids from the intent and checks that the
 * group and its members exist. It then wires the adapter, observers and scroll listener. initData
 * starts loading through the view model, and a delayed pass re-applies selection marks. Older
 * pages load when the list nears its top and are prepended without moving the visible row. Adding
 * posts the selected cids, broadcasts a GroupEntryChatLogsAdded event and closes the screen.
 */
package cn.evbetec.app.ui.activity.group.msgs

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.evbetec.app.R
import cn.evbetec.app.biz.chat.ChatLogger
import cn.evbetec.app.biz.fd
import cn.evbetec.app.biz.fe
import cn.evbetec.app.biz.im.GroupMemberManager
import cn.evbetec.app.core.AppActivity
import cn.evbetec.app.data.SelectableChatLogResp
import cn.evbetec.app.data.entity.IMGroup
import cn.evbetec.app.data.model.GroupUserBean
import cn.evbetec.app.data.repository.IMChatLogRepo
import cn.evbetec.app.data.repository.IMGroupRepo
import cn.evbetec.app.event.GroupEntryChatLogsAdded
import cn.evbetec.app.http.OkHttpHelper
import cn.evbetec.app.http.api.IMGroupChatLog_BatchAddPush
import cn.evbetec.app.ui.activity.callservice.CallServiceLog

import com.hjq.base.funs.Toasts

class GroupProfileMsgsAddActivity : AppActivity() {

    /**
     * Created lazily on first access through the factory below; the first access is the getGroup
     * call in initView.
     */
    private val viewModel: GroupProfileMsgsAddViewModel by viewModels { getViewModelFactory() }

    /**
     * Stays -1 when the intent lacks a "groupId" extra; that value is then passed unchanged to
     * getGroup, the member lookup and setupGroup.
     */
    private var groupId: Int = -1
    private var group: IMGroup? = null
    private var userList: List<GroupUserBean>? = null

    // 添加入群消息列表
    private var entryIds: ArrayList<Int>? = null

    /**
     * Each view is looked up on first use, and the !! makes a missing id fail at that moment
     * rather than later as a null.
     */
    private val tvSelected by lazy { findViewById<TextView>(R.id.tvSelected)!! }
    private val rv by lazy { findViewById<RecyclerView>(R.id.rv)!! }
    private val btnAdd by lazy { findViewById<AppCompatButton>(R.id.btnAdd)!! }

    /**
     * Assigned in initView before setupRecyclerView and setupObservers, which both read it, so
     * that order has to be kept.
     */
    private lateinit var adapter: SelectableChatLogAdapter
    private var loadMoreProgressBar: ProgressBar? = null

    // 标记用户是否正在滚动
    private var isScrolling = false
    // 创建Handler用于延迟任务
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Both repositories are the shared instances returned by getInstance.
     */
    private fun getViewModelFactory(): GroupProfileMsgsAddViewModelFactory {
        return GroupProfileMsgsAddViewModelFactory(
            imGroupRepo = IMGroupRepo.getInstance(),
            imChatLogRepo = IMChatLogRepo.getInstance()
        )
    }

    // 添加入群消息
    private fun addSelectedMessages() {
        // Reads the LiveData value directly, so the request carries whatever is selected at the
        // moment of the click.
        val messages = viewModel.selectedChatLogs.value
        if (messages.isNullOrEmpty()) {
            Toasts.show("没有选中的消息")
            return
        }

        // 构建请求参数
        val params = mutableMapOf<String, Any?>()
        // Each message becomes an indexed key; three selections give list[0], list[1] and list[2],
        // each holding that message's cid as text.
        params["groupId"] = groupId
        messages.forEachIndexed { index, item ->
            params["list[$index]"] = item.chatLogResp.cid.toString()
        }

        // 发送请求
        OkHttpHelper.doPost(
            IMGroupChatLog_BatchAddPush().api,
            params,
            onSuccess = { response ->
                toast("添加入群消息成功 ${messages.size} 条")
                fd("*** 添加入群消息成功, response: $response")
                // 清空已选中ChatLog列表
                viewModel.clearSelectedChatLogs()
                
                // 提取消息ID列表
                val messageIds = ArrayList<Int>(messages.size)
                for (msg in messages) {
                    // The ids come from the captured messages list, because the view model's
                    // selection was already cleared above.
                    messageIds.add(msg.chatLogResp.cid)
                }
                
                // 发送群消息已添加事件
                org.greenrobot.eventbus.EventBus.getDefault().post(GroupEntryChatLogsAdded(groupId, messageIds))
                
                finish()
            },
            onFailure = { exception ->
                toast("添加入群消息失败，请稍后再试")
                fe("*** 添加入群消息失败, exception: $exception")
            }
        )
    }

    override fun getLayoutId(): Int = R.layout.activity_group_msgs_add

    override fun initView() {
        // 从Intent中获取群组ID
        intent?.let {
            // Read first, because every later lookup in this block depends on it.
            groupId = it.getIntExtra("groupId", -1)
            
            // 获取群组信息
            group = viewModel.getGroup(groupId)
            
            // 设置标题
            if (group != null) {
                // The title text is fixed; the loaded group is only checked for presence.
                titleBar?.setTitle("添加入群消息") ?: run {
                    Toasts.show("群组信息加载失败")
                    finish()
                }
            } else {
                Toasts.show("群组信息加载失败")
                finish()
            }
            
            // 初始化群成员
            userList = GroupMemberManager.getGroupMembers(groupId)
            // Only a null result ends the screen; any non-null list, even an empty one, is handed
            // to the view model.
            if (userList != null) {
                CallServiceLog.logWithList("当前群成员列表 = ", userList)
                viewModel.updateGroupUsers(userList!!)
            } else {
                Toasts.show("获取群成员列表失败")
                finish()
            }

            // 初始化入群消息列表
            entryIds = it.getIntegerArrayListExtra(GroupProfileMsgsEditActivity.EXTRA_GROUP_ENTRY_IDS)
        }

        // The adapter only reports toggles; the selection itself is kept in the view model's
        // selectedChatLogs.
        adapter = SelectableChatLogAdapter(
            onItemSelected = { chatLogResp, isSelected ->
                viewModel.setChatLogSelected(chatLogResp, isSelected)
            }
        )

        setupRecyclerView()
        setupObservers()
        setupLoadMore()
    }

    override fun initData() {
        // Passes the entry ids from the intent, which are null when that extra is absent.
        viewModel.setupGroup(groupId, entryIds)
        // 延迟更新选中项
        handler.postDelayed(
            {
                // Runs 500 ms later on the main looper to re-mark adapter items from the current
                // selection; onDestroy drops it if the activity ends first.
                updateSelectedItems()
            }, 500
        )
    }

    // 设置RecyclerView
    private fun setupRecyclerView() {
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter

        // 添加滚动监听器，动态加载下一页数据
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 滚动停止
                    isScrolling = false
                    // Idle is the only state that clears isScrolling, so this call is the one that
                    // can get past the guard in checkLoadMore.
                    checkLoadMore()
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    // 用户正在滚动
                    isScrolling = true
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // 向上滚动时检查是否需要加载更多
                if (dy < 0) {
                    // While a drag or fling is under way isScrolling is true, so this call returns
                    // at once and loading usually starts from the idle callback instead.
                    checkLoadMore()
                }
            }
        })
    }

    // 设置加载更多
    private fun setupLoadMore() {
        // 加载更多由滚动监听器处理
    }

    // 检查是否需要加载更多
    private fun checkLoadMore() {
        // A load starts only when scrolling has stopped, more pages are reported and no load is
        // running. A null hasMoreState counts as no more pages; a null loadingState counts as not
        // loading.
        if (isScrolling || viewModel.hasMoreState.value != true || viewModel.loadingState.value == true) {
            return
        }

        val layoutManager = rv.layoutManager as LinearLayoutManager
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

        // 当处于列表顶部或接近顶部时（第一个可见项位置小于等于5），加载更多数据
        if (firstVisibleItemPosition <= 5) {
            // With position 5 as the first visible row a load starts, but at 6 it does not; an
            // empty list reports -1, which also passes.
            viewModel.loadMoreChatLogs()
        }
    }

    // 设置观察者
    private fun setupObservers() {
        // 观察已选数量
        viewModel.selectedChatLogs.observe(
            this, FunctionObserver { selectedList ->
                updateSelectedCount(selectedList.size)
            }
        )

        // 观察聊天记录列表
        viewModel.chatLogs.observe(
            this, FunctionObserver { chatLogs ->
                if (viewModel.isInitialPending) {
                    // 首次加载，确保滚动到最新消息（列表底部）
                    adapter.setList(chatLogs)
                    // 设置列表后更新选中项
                    updateSelectedItems()
                    // 滚动到列表底部，显示最新的消息
                    if (chatLogs.isNotEmpty()) {
                        // Posted so the scroll runs after the adapter has laid out the new list.
                        rv.post {
                            rv.smoothScrollToPosition(chatLogs.size - 1)
                        }
                    }
                } else {
                    // 不是首次加载
                    // 先取出新的 chatLogs，然后把这些项插入到列表的上方
                    val newCount = (chatLogs.size - adapter.data.size).coerceAtLeast(0)
                    // take reads from the front; for example, 50 logs against 30 shown gives
                    // newCount 20 and the first 20 entries. If the list got shorter, newCount is 0
                    // and nothing is prepended.
                    val newItems = chatLogs.take(newCount)
                    // Only the entries beyond those already shown are taken as the newly
                    // loaded older page, so the view model must put that page at the front.
                    adapter.prependNewItems(newItems)
                    // 保持用户滚动位置：滚动到新加载项的底部
                    val layoutManager = rv.layoutManager as LinearLayoutManager
                    val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                    if (firstVisibleItemPosition > 0) {
                        rv.post {
                            // Prepending a page shifts every old item down by newCount, so the
                            // same row stays in view at first + newCount; for example, first
                            // visible 3 with 20 new rows scrolls to 23. At position 0 no
                            // correction is made.
                            rv.scrollToPosition(firstVisibleItemPosition + newCount)
                        }
                    }
                }
            }
        )

        // 观察加载更多状态
        viewModel.loadingState.observe(
            this, FunctionObserver { isLoadingMore ->
                loadMoreProgressBar?.visibility =
                    if (isLoadingMore) View.VISIBLE else View.GONE
            }
        )

        // 观察是否还有更多数据
        viewModel.hasMoreState.observe(
            this, FunctionObserver<Boolean> { }
        )

        // 添加入群消息
        btnAdd.setOnClickListener {
            addSelectedMessages()
        }
    }

    // 更新已选数量
    private fun updateSelectedCount(count: Int) {
        // Called from the selectedChatLogs observer each time the selection changes.
        tvSelected.text = "已选 $count 条"
    }

    // 更新已选中的消息项
    private fun updateSelectedItems() {
        val selectedList = viewModel.selectedChatLogs.value
        // With an empty or null selection, the adapter's flags are left untouched, so earlier
        // marks are not cleared here.
        if (!selectedList.isNullOrEmpty()) {
            // 获取当前适配器中的所有消息项
            val currentData = adapter.data
            fd("当前所有消息项数量: ${currentData.size}")
            ChatLogger.logWithInt("当前选中的消息项数量: ", selectedList.size)

            // 遍历当前数据，更新选中状态
            for (i in currentData.indices) {
                val item = currentData[i]
                val originalState = item.isSelected
                // 检查是否在已选中的列表中
                val shouldBeSelected = selectedList.any { it.chatLogResp.cid == item.chatLogResp.cid }
                item.isSelected = shouldBeSelected

                if (originalState != item.isSelected) {
                    fd("索引为 $i 的消息项选中状态更新为: ${item.isSelected}")
                }
            }
            // 使用notifyDataSetChanged确保所有项目都被刷新
            adapter.notifyDataSetChanged()
            // The whole list is refreshed because the loop changes flags in place without tracking
            // which rows changed.
            fd("已通知适配器刷新数据")
        }
    }

    /**
     * Wraps a plain lambda as an androidx Observer so each observe call can pass a block.
     */
    private class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T> {
        override fun onChanged(t: T) {
            function.invoke(t)
        }
    }

    override fun onDestroy() {
        // Passing null removes every pending runnable and message on this handler, including the
        // delayed selection refresh.
        super.onDestroy()
        // 移除所有延迟任务
        handler.removeCallbacksAndMessages(null)
    }
}
