/*
 * Shows a log's text content in a new-announcement dialog with a confirm button and no cancel
 * button. Its listener ignores both buttons.
 */
package cn.evbetec.app.ui.activity.chat

import cn.evbetec.app.R
import cn.evbetec.app.data.ChatLogResp
import com.hjq.widget.dialog.MessageDialog

internal class GroupPulletinDialog(
    private val activity: ChatDetailActivity,
    private val log: ChatLogResp?
) {
    fun show() {
        val content = log?.text?.content
        MessageDialog.Builder(activity)
            .setTitle("新公告")
            .setMessage(content.toString())
            // 确定按钮文本
            .setConfirm(activity.getString(R.string.widget_common_confirm))
            .setCancel(null as String?)
            .setListener(NoOpMessageDialogListener())
            .show()
    }
}
