/*
 * Shows chat logs that are already parsed as SelectableChatLogResp wrappers, each pairing a
 * ChatLogResp with an isSelected flag, as left or right bubbles with checkboxes. convert reads
 * sender details, message type and content straight from the wrapped ChatLogResp and restores each
 * row's checkbox without firing the old listener. Selection lives on the wrapper items in the
 * adapter's data. countSelected and getSelectedItems therefore scan data. setItems replaces the
 * whole list, while prependNewItems inserts at the top and skips cids that are already present.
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
import cn.evbetec.app.data.ChatLogResp
import cn.evbetec.app.data.SelectableChatLogResp
import cn.evbetec.app.data.model.User
import cn.evbetec.app.other.loadAvatar
import cn.evbetec.app.other.loadRoundedImage
import cn.evbetec.app.ui.activity.callservice.CallServiceLog
import cn.evbetec.app.ui.activity.image.ImagePreviewActivity

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.imageview.ShapeableImageView
import com.hjq.widget.nineGrid.NineGridImageView

import cn.evbetec.app.biz.fd

/**
 * onItemSelected is called after the wrapper's isSelected has been set.
 */
class SelectableChatLogAdapter(

    private val onItemSelected: (chatLog: SelectableChatLogResp, isChecked: Boolean) -> Unit,
) : BaseMultiItemQuickAdapter<SelectableChatLogResp, BaseViewHolder>(null) {

    /**
     * Read once when the adapter is built; right rows take their avatar and nickname from it.
     */
    val user: User? = AppUserManager.user

    /**
     * Item types are ChatLogResp constants, and both layouts must hold all six view ids that
     * convert fetches.
     */
    init {
        addItemType(ChatLogResp.Left, R.layout.rv_msgs_item_left)
        addItemType(ChatLogResp.Right, R.layout.rv_msgs_item_right)
    }

    companion object {
        /**
         * Opens the preview at the tapped index using the adapter's context; url is only logged.
         */
        fun showImagePreview(adapter: SelectableChatLogAdapter, images:  List<String>, position: Int, url: String) {
            fd("Clicked image at $position $url")

            ImagePreviewActivity.start(adapter.context, images.toMutableList(), position)
        }

        /**
         * The flag is set before the callback, so the callback and later countSelected calls
         * agree.
         */
        fun onItemCheckedChanged(chatLog: SelectableChatLogResp, adapter: SelectableChatLogAdapter, buttonView: CompoundButton?, isChecked: Boolean) {
            chatLog.isSelected = isChecked
            adapter.onItemSelected(chatLog, isChecked)
        }
    }



    /**
     * Duplicates are found by chatLogResp.cid against the current data only, so duplicates inside
     * newData itself are kept. Example: with data cids {5, 6} and newData cids {3, 4, 5}, the
     * items with cids 3 and 4 go to positions 0 and 1, existing rows shift down by two, and the
     * range (0, 2) is notified. Empty input, or input that is all duplicates, changes nothing and
     * sends no notification.
     */
    fun prependNewItems(newData: List<SelectableChatLogResp>) {
        if (newData.isNotEmpty()) {
            // 获取当前列表中的所有 cid
            val existingCids = data.map { it.chatLogResp.cid }.toSet()
            // 过滤掉重复的消息
            val uniqueNewItems = newData.filter { it.chatLogResp.cid !in existingCids }

            if (uniqueNewItems.isNotEmpty()) {
                // 将新数据添加到列表顶部
                data.addAll(0, uniqueNewItems)
                // 通知适配器插入的范围
                notifyItemRangeInserted(0, uniqueNewItems.size)
            }
        }
    }


    @SuppressLint("ClickableViewAccessibility")
    override fun convert(holder: BaseViewHolder, item: SelectableChatLogResp) {
        // 直接获取 ChatLogResp
        val chatLogResp: ChatLogResp = item.chatLogResp

        val checkBox = holder.getView<CheckBox>(R.id.cbSelect)
        val tvContent = holder.getView<TextView>(R.id.tvContent)
        val ivAvatar = holder.getView<ShapeableImageView>(R.id.ivAvatar)
        val tvNickname = holder.getView<TextView>(R.id.tvNickname)
        val ivContent = holder.getView<ImageView>(R.id.ivContent)
        val nineGridImageView = holder.getView<NineGridImageView>(R.id.nineGridView)

        // Left rows show the sender avatar and name stored on the log itself; right rows show the
        // logged-in user.
        when (item.itemType) {
            ChatLogResp.Left -> {
                ivAvatar.loadAvatar(chatLogResp.senderAvatar)
                tvNickname.text = chatLogResp.senderName
                tvNickname.visibility = View.VISIBLE
            }
            ChatLogResp.Right -> {
                ivAvatar.loadAvatar(user?.headUrl)
                tvNickname.text = user?.nickName
            }
        }

        // The flags below are tested in order, and the first true one decides the row's content.
        val msgType = chatLogResp.messageType

        when {
            msgType.isText -> {
                tvContent.text = chatLogResp.text?.content
                tvContent.visibility = View.VISIBLE
                ivContent.visibility = View.GONE
                nineGridImageView.visibility = View.GONE
            }
            // Two-line body: the heading in bold at size 20, then a newline and the bulletin text,
            // or an empty line if there is no text.
            msgType.isGroupBulletin -> {
                val bulletinContent = chatLogResp.text?.content ?: ""
                val text = "群公告"
                // 创建 SpannableStringBuilder
                val spannableStringBuilder = android.text.SpannableStringBuilder()

                // 追加文字，并设置样式
                spannableStringBuilder.append(text).append("\n")
                // The spans cover only 0 to text.length (0 to 3 here); with
                // SPAN_EXCLUSIVE_EXCLUSIVE, text appended afterwards does not take on the styling.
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
            msgType.isImage -> {
                // Loads fullImageUrl as stored, with no host prefix added here.
                ivContent.loadRoundedImage(chatLogResp.image?.fullImageUrl)
                tvContent.visibility = View.GONE
                ivContent.visibility = View.VISIBLE
                nineGridImageView.visibility = View.GONE
            }
            // The grid is shown before its data is checked; with null multiPics or null
            // fullImageUrls, it gets no new urls or listener in this bind.
            msgType.isMultiPics -> {
                tvContent.visibility = View.GONE
                ivContent.visibility = View.GONE
                nineGridImageView.visibility = View.VISIBLE
                chatLogResp.multiPics?.let { multiPicsImg ->
                    val imageUrls = multiPicsImg.fullImageUrls

                    CallServiceLog.logWithList("imgs -- ", imageUrls)
                    imageUrls?.let {
                        nineGridImageView.setAutoDistribution(true)
                        nineGridImageView.setImageUrls(it)
                        nineGridImageView.setMaxSingleImageWidth(300) // 可选，设置单图最大宽度
                        // Passes the full url list and the tapped position, so the preview opens
                        // on the tapped image.
                        nineGridImageView.setItemImageOnClickListener { position, url ->
                            showImagePreview(this, imageUrls, position, url)
                        }
                    }
                }
            }
            else -> {
                // Placeholder for a message type that no flag above matches.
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

    /**
     * Returns the adapter's backing list itself rather than a copy, so it reflects later inserts
     * and replacements.
     */
    fun getAllItems(): List<SelectableChatLogResp> {
        return data
    }

    // 统计选中数量
    fun countSelected(): Int {
        // Walks every item on each call.
        return data.count { it.isSelected }
    }

    // 获取选中的元素
    fun getSelectedItems(): List<SelectableChatLogResp> {
        // Returns a new list in adapter order; items stay shared with the adapter, so changing
        // their flags changes the rows.
        return data.filter { it.isSelected }
    }

    // 设置 item 列表
    fun setItems(newData: List<SelectableChatLogResp>) {
        // Replaces all data through setList; checkbox states come from the isSelected of the new
        // items.
        setList(newData)
    }

}
