/*
 * Renders revoked group chat messages in a list, picking one of two row layouts from each item's
 * itemType: another member's message or the current user's. Every bind fills the send and revoke
 * times, then the avatar and nickname, then shows the content view for the message type: text,
 * group notice, single image or image grid. Tapping an image in the grid opens a full-screen
 * preview at that position.
 */
package cn.evbetec.app.ui.activity.group.msgs

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.evbetec.app.R
import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.biz.fd
import cn.evbetec.app.data.ChatLogResp
import cn.evbetec.app.data.model.GroupUserBean
import cn.evbetec.app.data.model.User
import cn.evbetec.app.other.loadAvatar
import cn.evbetec.app.other.loadRoundedImage
import cn.evbetec.app.ui.activity.callservice.CallServiceLog.logWithList
import cn.evbetec.app.ui.activity.image.ImagePreviewActivity
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.imageview.ShapeableImageView
import com.hjq.base.ext.formatDate
import com.hjq.widget.nineGrid.NineGridImageView

/**
 * The base adapter starts with no data (null); items arrive later through the base class's data
 * setters.
 */
class RevokeMessageAdapter(
    private var groupMembers: List<GroupUserBean>?,
) : BaseMultiItemQuickAdapter<ChatLogResp, BaseViewHolder>(null) {

    /**
     * Read once when the adapter is created; Right rows take their avatar and nickname from this
     * value, not from the item.
     */
    val currentUser: User? = AppUserManager.user

    /**
     * Both layouts must contain every view id that convert looks up, because convert fetches all
     * of them whatever the item type is.
     */
    init {
        addItemType(ChatLogResp.Left, R.layout.rv_revoke_item_left)
        addItemType(ChatLogResp.Right, R.layout.rv_revoke_item_right)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun convert(holder: BaseViewHolder, item: ChatLogResp) {
        val tvTimeReleased = holder.getView<TextView>(R.id.tvTimeReleased)
        val tvTimeRevoked = holder.getView<TextView>(R.id.tvTimeRevoked)
        val tvContent = holder.getView<TextView>(R.id.tvContent)
        val ivAvatar = holder.getView<ShapeableImageView>(R.id.ivAvatar)
        val tvNickname = holder.getView<TextView>(R.id.tvNickname)
        val ivContent = holder.getView<ImageView>(R.id.ivContent)
        val nineGridImageView = holder.getView<NineGridImageView>(R.id.nineGridView)

        // Both the send time and the revoke time are shown on every row, each formatted by the
        // formatDate extension.
        tvTimeReleased.text = "发送于 ${item.timestamp.formatDate()}"
        tvTimeReleased.visibility = View.VISIBLE

        // update UI for revoked message
        val revokeTimestamp = item.timestampRevoke
        fd("revokeTimestamp = $revokeTimestamp")
        tvTimeRevoked.text = "撤回于 ${revokeTimestamp.formatDate()}"
        tvTimeRevoked.visibility = View.VISIBLE

        when (item.itemType) {
            // Another member's message uses the sender name and avatar carried on the item itself.
            ChatLogResp.Left -> { // someone else's message
                val sender = item.senderName
                val avatarUrl = item.senderAvatar

                ivAvatar.loadAvatar(avatarUrl)
                tvNickname.text = sender
                tvNickname.visibility = View.VISIBLE

            }

            // With no signed-in user, null is passed for both the avatar URL and the nickname.
            ChatLogResp.Right -> { // mine
                val user = currentUser
                ivAvatar.loadAvatar(user?.headUrl)
                tvNickname.text = user?.nickName
            }
        }

        val messageType = item.messageType

        // The branches are checked in order, so the first matching type flag wins. They set the
        // content views' visibility because row holders are reused between items.
        when {
            messageType.isText -> {
                val textMsg = item.text
                tvContent.text = textMsg?.content
                tvContent.visibility = View.VISIBLE

                // hide content holders
                ivContent.visibility = View.GONE
                nineGridImageView.visibility = View.GONE
            }

            messageType.isGroupBulletin -> {
                val textMsg = item.text
                val text = textMsg?.content ?: ""

                // The three-character heading is appended first, so the spans over 0 to 3 cover
                // only the heading and not its newline. The spans are exclusive at both ends, so
                // body text appended later stays unstyled.
                val builder = SpannableStringBuilder()
                builder.append("群公告\n")
                builder.setSpan(StyleSpan(Typeface.BOLD), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // A size of 20 with dip set to true scales with the screen density.
                builder.setSpan(
                    AbsoluteSizeSpan(20, true),
                    0,
                    3,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                builder.append(text)

                tvContent.text = builder

                tvContent.visibility = View.VISIBLE
                tvContent.visibility = View.VISIBLE
                // hide content holders
                ivContent.visibility = View.GONE
                nineGridImageView.visibility = View.GONE
            }

            messageType.isImage -> {
                // hide text content
                tvContent.visibility = View.GONE

                val image = item.image
                ivContent.loadRoundedImage(image?.fullImageUrl)
                ivContent.visibility = View.VISIBLE
                nineGridImageView.visibility = View.GONE
            }

            messageType.isMultiPics -> {
                tvContent.visibility = View.GONE
                ivContent.visibility = View.GONE
                nineGridImageView.visibility = View.VISIBLE

                val multiPicsMsg = item.multiPics
                // If the message or its URL list is null, the grid is made visible but no new URLs
                // are set on it.
                if (multiPicsMsg != null) {
                    val imgs = multiPicsMsg.fullImageUrls
                    logWithList("imgs -- ", imgs)
                    if (imgs != null) {
                        nineGridImageView.apply {
                            isAutoDistribution = true
                            setImageUrls(imgs)
                            setMaxSingleImageWidth(300)
                            // The listener keeps this item's URL list and passes the preview a
                            // mutable copy along with the tapped index. For example, tapping the
                            // third image opens the preview at position 2.
                            setItemImageOnClickListener { position, url ->
                                fd("Clicked image at $position $url")
                                ImagePreviewActivity.start(
                                    this@RevokeMessageAdapter.context,
                                    imgs.toMutableList(),
                                    position
                                )
                            }
                        }
                    }
                }
            }

            else -> {
                // Any type not matched above shows placeholder text in place of the content.
                tvContent.text = "[未知类型]"
                tvContent.visibility = View.VISIBLE
                ivContent.visibility = View.GONE
            }
        }
    }

}
