/*
 * Renders group chat log entries as left or right message bubbles, each with a selection checkbox.
 * For every row, convert parses the entry's JSON Content with Gson and turns it into a message
 * result through ChatLogResp.convertToMessageType. It takes the avatar and nickname from the
 * matching member in groupUsers for left rows, or from the logged-in user for right rows. It then
 * switches the text view, the single image and the nine-grid on or off by message type. The
 * checkbox listener is removed before isChecked is restored, so recycling a view does not fire a
 * stale callback, and each change is written back onto the entry's isSelected.
 */
package cn.evbetec.app.ui.activity.group.msgs

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import cn.evbetec.app.R
import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.biz.fd
import cn.evbetec.app.core.AppConfig
import cn.evbetec.app.data.ChatLogResp
import cn.evbetec.app.data.model.ChatContentImage
import cn.evbetec.app.data.model.ChatContentMultiplePictures
import cn.evbetec.app.data.model.ChatContentText
import cn.evbetec.app.data.model.EntryGroupChatLog
import cn.evbetec.app.data.model.GroupUserBean
import cn.evbetec.app.data.model.User
import cn.evbetec.app.other.loadAvatar
import cn.evbetec.app.other.loadRoundedImage
import cn.evbetec.app.ui.activity.callservice.CallServiceLog
import cn.evbetec.app.ui.activity.image.ImagePreviewActivity

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.imageview.ShapeableImageView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.hjq.widget.nineGrid.NineGridImageView

import util.AvatarUrlBuilder

/**
 * groupUsers is read only to find the sender of left rows by PlayerId and may be null.
 * onItemSelected receives each checkbox change after the entry's isSelected has already been
 * updated.
 */
class GroupChatLogAdapter(
    private var groupUsers: List<GroupUserBean>?,
    val onItemSelected: (chatLog:EntryGroupChatLog, isChecked: Boolean) -> Unit,
) : BaseMultiItemQuickAdapter<EntryGroupChatLog, BaseViewHolder>(null) {

    /**
     * Read once when the adapter is built, and used for the avatar and nickname of right rows, so
     * a later change of the logged-in user is not picked up by this adapter.
     */
    val user: User?  = AppUserManager.user

    /**
     * convert fetches the same six view ids for every item, so both layouts must contain all of
     * them.
     */
    init {
        addItemType(EntryGroupChatLog.Left, R.layout.rv_msgs_item_left)
        addItemType(EntryGroupChatLog.Right, R.layout.rv_msgs_item_right)
    }

    companion object {
        /**
         * Starts the preview at the tapped index with the adapter's context; url is only logged.
         */
        fun showImagePreview(adapter: GroupChatLogAdapter, images:  List<String>, position: Int, url: String) {
            fd("Clicked image at $position $url")

            ImagePreviewActivity.start(adapter.context, images.toMutableList(), position)
        }

        /**
         * The entry is updated before the callback runs, so the callback already sees the new
         * isSelected value; buttonView is not read.
         */
        fun onItemCheckedChanged(chatLog: EntryGroupChatLog, adapter: GroupChatLogAdapter, buttonView: CompoundButton?, isChecked: Boolean) {
            chatLog.isSelected = isChecked
            adapter.onItemSelected(chatLog, isChecked)
        }
    }

    /**
     * One Gson instance is shared by every bind.
     */
    val gson: Gson = Gson()
    @SuppressLint("ClickableViewAccessibility")
    override fun convert(holder: BaseViewHolder, item: EntryGroupChatLog) {
        // 将 JSON 字符串解析为 JsonObject
        val jsonElement = gson.fromJson(item.Content, JsonObject::class.java)

        // Content must parse to a JSON object; if Gson returns null, the !! throws during binding.
        val messageResult = ChatLogResp.convertToMessageType(jsonElement!!)
        val msgText: ChatContentText? = messageResult.text
        val singleImg: ChatContentImage? = messageResult.image
        val multiPics: ChatContentMultiplePictures? = messageResult.multiPics
        val type = messageResult.messageType
        val checkBox = holder.getView<CheckBox>(R.id.cbSelect)
        val tvContent = holder.getView<TextView>(R.id.tvContent)
        val ivAvatar = holder.getView<ShapeableImageView>(R.id.ivAvatar)
        val tvNickname = holder.getView<TextView>(R.id.tvNickname)
        val ivContent = holder.getView<ImageView>(R.id.ivContent)
        val nineGridImageView = holder.getView<NineGridImageView>(R.id.nineGridView)

        // Linear search on every bind; the result is null when groupUsers is null or no member's
        // id equals PlayerId, and left rows then get a null avatar and nickname.
        val sender = groupUsers?.find { it.id == item.PlayerId }

        // Only the left branch forces the nickname VISIBLE; right rows keep the visibility their
        // layout gives them.
        when (item.itemType) {
            EntryGroupChatLog.Left -> {
                ivAvatar.loadAvatar(sender?.avatar)
                tvNickname.text = sender?.username
                tvNickname.visibility = View.VISIBLE
            }
            EntryGroupChatLog.Right -> {
                ivAvatar.loadAvatar(user?.headUrl)
                tvNickname.text = user?.nickName
            }
        }

        when {
            // The flags are tested in order, so if a type reports more than one flag, the first
            // matching branch decides how the row is shown.
            type.isText -> {
                tvContent.text = msgText?.content
                tvContent.visibility = View.VISIBLE
                ivContent.visibility = View.GONE
                nineGridImageView.visibility = View.GONE
            }
            // Builds a two-line body: the heading in bold at size 20, a newline, then the bulletin
            // text; missing text gives an empty second line.
            type.isGroupBulletin -> {

                val bulletinContent = msgText?.content ?: ""
                val text = "群公告"
                // 创建 SpannableStringBuilder
                val spannableStringBuilder = android.text.SpannableStringBuilder()

                // 追加文字，并设置样式
                spannableStringBuilder.append(text).append("\n")
                // Both spans cover only the heading characters, 0 to text.length (0 to 3 for the
                // three-character heading), and SPAN_EXCLUSIVE_EXCLUSIVE keeps the newline and
                // body appended after it unstyled.
                spannableStringBuilder.setSpan(
                    StyleSpan(Typeface.BOLD), // 加粗
                    0, // 开始位置
                    text.length, // 结束位置
                    android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE // 跨度类型
                )
                spannableStringBuilder.setSpan(
                    AbsoluteSizeSpan(20, true), // 设置为 20sp
                    0, // 开始位置
                    text.length, // 结束位置
                    android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE // 跨度类型
                )
                // 追加剩余文字
                spannableStringBuilder.append(bulletinContent)

                // 设置到 TextView
                tvContent.text = spannableStringBuilder
                tvContent.visibility = View.VISIBLE
                tvContent.visibility = View.VISIBLE
                ivContent.visibility = View.GONE
                nineGridImageView.visibility = View.GONE
            }
            type.isImage -> {
                // The stored url is combined with AppConfig.hostUrl by AvatarUrlBuilder before
                // loading.
                ivContent.loadRoundedImage(AvatarUrlBuilder.build(AppConfig.hostUrl, singleImg?.url))
                tvContent.visibility = View.GONE
                ivContent.visibility = View.VISIBLE
                nineGridImageView.visibility = View.GONE
            }
            // The grid is made visible first; if multiPics or its fullImageUrls is null, no urls
            // or click listener are passed to it in this bind.
            type.isMultiPics -> {
                tvContent.visibility = View.GONE
                ivContent.visibility = View.GONE
                nineGridImageView.visibility = View.VISIBLE
                multiPics?.let { multiPicsImg ->
                    val imageUrls = multiPicsImg.fullImageUrls

                    CallServiceLog.logWithList("imgs -- ", imageUrls)
                    imageUrls?.let {
                        nineGridImageView.setAutoDistribution(true)
                        nineGridImageView.setImageUrls(it)
                        nineGridImageView.setMaxSingleImageWidth(300) // 可选，设置单图最大宽度
                        // The whole url list and the tapped position go to the preview, so it
                        // opens on the image that was tapped.
                        nineGridImageView.setItemImageOnClickListener { position, url ->
                            showImagePreview(this, imageUrls, position, url)
                        }
                    }
                }
            }
            else -> {
                // Fallback label for any message type that none of the flags above match.
                tvContent.text = "[未知类型]"
                tvContent.visibility = View.VISIBLE
                ivContent.visibility = View.GONE
            }
        }

        // 在设置监听器之前，先移除之前的监听器
        checkBox.setOnCheckedChangeListener(null)
        // 设置复选框的初始状态
        checkBox.isChecked = item.isSelected

        // 添加选中状态监听器
        checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            onItemCheckedChanged(item, this, buttonView, isChecked)
        }
    }
}
