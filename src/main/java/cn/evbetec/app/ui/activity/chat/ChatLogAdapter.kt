/*
 * Binds chat log entries into three row layouts in a multi-type list adapter: other people's
 * messages on the left, the user's own on the right, and system notices in the center. For each
 * row, convert first fills in the sender part according to the row type, then the content
 * according to the message type, then the timestamp. Taps and long presses go out through the two
 * constructor callbacks, or open the user home page and the image preview screens. groupUsers is
 * read during binding to show order counts, and assigning it redraws every row.
 */
package cn.evbetec.app.ui.activity.chat

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.evbetec.app.R
import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.biz.WebHandler
import cn.evbetec.app.biz.fd
import cn.evbetec.app.data.ChatLogResp
import cn.evbetec.app.data.MessageType
import cn.evbetec.app.data.model.GroupUserBean
import cn.evbetec.app.data.model.User
import cn.evbetec.app.other.loadAvatar
import cn.evbetec.app.other.loadThumbnail
import cn.evbetec.app.ui.activity.callservice.CallServiceLog
import cn.evbetec.app.ui.activity.image.ImagePreviewActivity
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.imageview.ShapeableImageView
import com.hjq.base.ext.formatDate
import com.hjq.widget.nineGrid.NineGridImageView

/**
 * In group chats, isGroup turns on the nickname, the avatar long press that passes the sender id
 * to onUserAtClick, and the per-member recommend badge on left rows. onItemLongClick receives the
 * whole entry whenever a row or an image is long-pressed.
 */
class ChatLogAdapter(
    val isGroup: Boolean,
    val onUserAtClick: (Int?) -> Unit,
    val onItemLongClick: (ChatLogResp) -> Unit
) : BaseMultiItemQuickAdapter<ChatLogResp, BaseViewHolder>(null) {

    /**
     * Captured once when the adapter is built. Right rows take their avatar and nickname from this
     * object, not from the message.
     */
    val currentUser: User? = AppUserManager.user

    var groupUsers: List<GroupUserBean> = listOf()
        set(value) {
            field = value
            // Rebinds every row, because the badge on any left row can depend on the new member
            // list.
            notifyDataSetChanged()
        }

    /**
     * Each item type value is mapped to its row layout. convert looks up tvTime and tvContent in
     * every layout, and the avatar, nickname and image views in all non-system rows.
     */
    init {
        // 绑定对应布局资源
        addItemType(ChatLogResp.Left, R.layout.rv_chat_item_left)
        addItemType(ChatLogResp.Right, R.layout.rv_chat_item_right)
        addItemType(ChatLogResp.Center, R.layout.rv_chat_item_center)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun convert(holder: BaseViewHolder, item: ChatLogResp) {
        val tvTime = holder.getView<TextView>(R.id.tvTime)
        val tvContent = holder.getView<TextView>(R.id.tvContent)
        // A system message only sets its text and timestamp and skips all sender and content
        // handling.
        if (item.messageType == MessageType.SYS_MSG) {
            tvContent.text = item.sysMsg
        } else {
            val ivAvatar = holder.getView<ShapeableImageView>(R.id.ivAvatar)
            val tvNickname = holder.getView<TextView>(R.id.tvNickname)
            val ivContent = holder.getView<ImageView>(R.id.ivContent)
            val nineGridView = holder.getView<NineGridImageView>(R.id.nineGridView)

            // 1：他人消息（左侧），2：自己的消息（右侧）
            when (item.itemType) {
                ChatLogResp.Left -> {
                    val llRecommend = holder.getView<LinearLayout>(R.id.llRecommend)
                    val tvOrderSellingCount = holder.getView<TextView>(R.id.tvOrderSellingCount)

                    ivAvatar.loadAvatar(
                        url = item.senderAvatar
                    )
                    tvNickname.text = item.senderName

                    if (isGroup) {
                        tvNickname.visibility = View.VISIBLE

                        ivAvatar.setOnLongClickListener {
                            onUserAtClick(item.senderId)
                            true
                        }

                        // 接单数量
                        val member = groupUsers.find { it.id == item.senderId }
                        if (member != null) {
                            // A null count counts as 0. With 3, the badge shows and its text ends
                            // in x3. With 0, the badge is INVISIBLE, so it still takes up its
                            // space in the layout.
                            val orderSellingCount = member.orderSellingCount ?: 0
                            if (orderSellingCount > 0) {
                                llRecommend.visibility = View.VISIBLE
                                tvOrderSellingCount.text = "推荐x${orderSellingCount}"
                            } else {
                                llRecommend.visibility = View.INVISIBLE
                            }
                            ivAvatar.setOnClickListener {
                                item.senderId?.let {
                                    // The third argument tells the home page whether this member
                                    // has a positive order count.
                                    WebHandler.goUserWebHomePage(this.context, it, orderSellingCount > 0)
                                }
                            }
                        } else {
                            // A sender not found in groupUsers gets no badge, and their page opens
                            // with false.
                            llRecommend.visibility = View.INVISIBLE
                            ivAvatar.setOnClickListener {
                                item.senderId?.let {
                                    WebHandler.goUserWebHomePage(this.context, it, false)
                                }
                            }
                        }
                    }

                    holder.itemView.setOnLongClickListener {
                        onItemLongClick(item)
                        true
                    }
                }

                // Own messages use the logged-in user's avatar and name rather than the sender
                // fields.
                ChatLogResp.Right -> {
                    ivAvatar.loadAvatar(
                        url = currentUser?.headUrl
                    )

                    tvNickname.text = currentUser?.nickName

                    holder.itemView.setOnLongClickListener {
                        onItemLongClick(item)
                        true
                    }
                }
            }

            // 根据消息类型显示不同内容
            when {
                item.messageType.isText -> {
                    tvContent.text = item.text?.content
                    tvContent.visibility = View.VISIBLE
                    ivContent.visibility = View.GONE
                    nineGridView.visibility = View.GONE
                }
                item.messageType.isGroupBulletin -> {
                    val content = item.text?.content ?: ""
                    val spannableString = SpannableStringBuilder()
                    spannableString.append("群公告\n")
                    // Both spans cover characters 0 to 3, which is the three-character heading
                    // before the newline. It is made bold and 20dp, since dip is true.
                    spannableString.setSpan(StyleSpan(Typeface.BOLD), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannableString.setSpan(AbsoluteSizeSpan(20, true), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannableString.append(content)

                    tvContent.text = spannableString
                    tvContent.visibility = View.VISIBLE

                    tvContent.visibility = View.VISIBLE
                    ivContent.visibility = View.GONE
                    nineGridView.visibility = View.GONE
                }
                item.messageType.isImage -> {
                    tvContent.visibility = View.GONE
                    ivContent.visibility = View.VISIBLE
                    nineGridView.visibility = View.GONE

                    val imageUrl = item.image?.fullImageUrl
                    // A missing size falls back to 0 before it is passed to loadThumbnail.
                    val imageHeight = item.image?.height ?: 0
                    val imageWidth = item.image?.width ?: 0
                    fd("图片（群发图片消息）width -- ${imageWidth}, height -- ${imageHeight}")
                    ivContent.loadThumbnail(imageUrl, imageWidth, imageHeight)

                    // A tap opens the preview only when the message has an image URL.
                    ivContent.setOnClickListener {
                        imageUrl?.let {
                            ImagePreviewActivity.start(this.context, it)
                        }
                    }

                    // Returning false lets the tap still reach the click listener. Each
                    // ACTION_DOWN posts a check after the long-press timeout, which ACTION_UP or
                    // ACTION_CANCEL drops, and the long-press action fires only if the view is
                    // still pressed then.
                    val longPressHandler = Handler(Looper.getMainLooper())
                    ivContent.setOnTouchListener { _, event ->
                        if (event.action == MotionEvent.ACTION_DOWN) {
                            // A new Handler is made on every bind, so this clears only the check
                            // left by an earlier press on this binding.
                            longPressHandler.removeCallbacksAndMessages(null)
                            longPressHandler.postDelayed({
                                if (ivContent.isPressed) {
                                    onItemLongClick(item)
                                    // Reports the message first, then fires the view's own
                                    // long-click handling.
                                    ivContent.performLongClick()
                                }
                            }, ViewConfiguration.getLongPressTimeout().toLong())
                        } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                            longPressHandler.removeCallbacksAndMessages(null)
                        }
                        false
                    }
                }
                item.messageType.isMultiPics -> {
                    tvContent.visibility = View.GONE
                    ivContent.visibility = View.GONE
                    nineGridView.visibility = View.VISIBLE

                    val multiPics = item.multiPics
                    // When multiPics or its URL list is null, the grid is made visible but is
                    // given no new URLs.
                    if (multiPics != null) {
                        val imgs = multiPics.fullImageUrls
                        CallServiceLog.logWithList("imgs -- ", imgs)

                        if (imgs != null) {
                            nineGridView.isAutoDistribution = true
                            nineGridView.setImageUrls(imgs)
                            nineGridView.setMaxSingleImageWidth(300)

                            // 设置图片点击事件
                            nineGridView.setItemImageOnClickListener { position, url ->
                                // 处理图片点击逻辑
                                fd("Clicked image at $position $url")
                                // The preview gets a copy of the whole URL list plus the tapped
                                // index, so it can open on that picture.
                                ImagePreviewActivity.startWithList(this.context, imgs.toMutableList(), position)
                            }
                            nineGridView.setItemImageOnLongClickListener { position, url ->
                                fd("长按了图片: $url")

                                // A long press on any picture in the grid reports the whole
                                // message, not just that one picture.
                                onItemLongClick(item)
                            }
                        }
                    }
                }
                else -> {
                    // Any message type not matched above shows a placeholder text with both image
                    // views hidden.
                    tvContent.text = "[未知消息]"
                    tvContent.visibility = View.VISIBLE
                    ivContent.visibility = View.GONE
                    nineGridView.visibility = View.GONE
                }
            }
        }

        // Runs for every row, system notices included.
        bindTimestamp(tvTime, item)
    }

    private fun bindTimestamp(tvTime: TextView, item: ChatLogResp): Boolean {
        // showTimestamp alone decides whether the time row is shown. The return value reports
        // which case was taken.
        return if (item.showTimestamp) {
            showFormattedTime(tvTime, item.timestamp)
            true
        } else {
            tvTime.visibility = View.GONE
            false
        }
    }

    private fun showFormattedTime(tvTime: TextView, timestamp: Long) {
        // formatDate turns the Long timestamp into display text, and the row is made visible again
        // because a recycled view may have been hidden.
        tvTime.text = timestamp.formatDate()
        tvTime.visibility = View.VISIBLE
    }
}
