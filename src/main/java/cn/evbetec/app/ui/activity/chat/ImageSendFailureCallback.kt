/*
 * Image send callback that hides the activity's dialog on either outcome. On failure it first
 * shows a try-again-later toast.
 */
package cn.evbetec.app.ui.activity.chat

import cn.evbetec.app.signalr.send.SendMessageCallback
import com.hjq.base.funs.Toasts

internal class ImageSendFailureCallback(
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
