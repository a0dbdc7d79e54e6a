/*
 * Hides the activity's dialog after an image send finishes. A failure also shows a try-again-later
 * toast before the dialog is hidden.
 */
package cn.evbetec.app.ui.activity.chat

import cn.evbetec.app.signalr.send.SendMessageCallback
import com.hjq.base.funs.Toasts

internal class ImageSendResultCallback(
    private val activity: ChatDetailActivity
) : SendMessageCallback {
    override fun onSendMessageSuccess() {
        activity.hideDialog()
    }

    override fun onSendMessageFailure(errorMessage: String) {
        Toasts.show("图片发送失败，请稍后再试")
        activity.hideDialog()
    }
}
