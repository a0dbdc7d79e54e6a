/*
 * Follows a chat message list's scrolling and passes the results to the chat activity and its view
 * model. Flings pause Glide requests and other scroll states resume them. Each scroll updates the
 * edge flags and the scrolling-up and auto-scroll flags, and can request older messages near the
 * top.
 */
package cn.evbetec.app.ui.activity.chat

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.evbetec.app.biz.fd
import com.bumptech.glide.Glide

class ChatScrollListener(
    private val activity: ChatDetailActivity
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Does nothing once the activity is finishing or destroyed.
        if (activity.isDestroyed || activity.isFinishing) return
        val glide = Glide.with(activity.applicationContext)
        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            glide.pauseRequests()
        } else {
            glide.resumeRequests()
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // This cast throws for any layout manager other than LinearLayoutManager.
        val layoutManager = (recyclerView.layoutManager as LinearLayoutManager)
        val totalItemCount: Int = layoutManager.itemCount
        val firstVisibleItemPosition: Int = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition: Int = layoutManager.findLastVisibleItemPosition()
        activity.isReachingTop = firstVisibleItemPosition == 0
        activity.isReachingBottom =
            lastVisibleItemPosition == activity.mAdapter.itemCount - 1

        // With 50 items and last visible position 45, 5 items remain below, which is more than 3,
        // so an upward scroll counts.
        if (dy < 0 && totalItemCount - lastVisibleItemPosition > 3) {
            // 用户向上滚动
            activity.viewModel.setScrollingUp(true)
        } else {
            activity.viewModel.setScrollingUp(false)
        }

        // With 50 items, a last visible position of 47 or more counts as near the bottom.
        val isNearBottom = lastVisibleItemPosition >= totalItemCount - 3
        activity.viewModel.shouldScrollToBottom = isNearBottom // 当接近底部时为true
        if (isNearBottom) {
            activity.viewModel.onNearBottom()
            activity.viewModel.setScrollingUp(false)
        }

        // 判断是否接近顶部
        val isNearTop = firstVisibleItemPosition <= 3
        // Positions 0 to 3 count as near the top; no load starts while one is already running.
        if (isNearTop) {
            if (!activity.viewModel.loadState.isLoading) {
                // 通知ViewModel加载更多（旧的）消息
                activity.viewModel.loadMoreMessages()
            }
        }

        fd("-> isNearTop: $isNearTop-> isNearBottom: $isNearBottom -> shouldScrollToBottom: ${activity.viewModel.shouldScrollToBottom}")
    }
}
