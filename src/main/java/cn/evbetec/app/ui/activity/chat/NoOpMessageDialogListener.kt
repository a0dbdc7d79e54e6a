/*
 * Dialog listener whose confirm and cancel handlers do nothing, for dialogs that need no response.
 */
package cn.evbetec.app.ui.activity.chat

import com.hjq.base.BaseDialog
import com.hjq.widget.dialog.MessageDialog

internal class NoOpMessageDialogListener : MessageDialog.OnListener {
    override fun onConfirm(dialog: BaseDialog?) {
    }

    override fun onCancel(dialog: BaseDialog?) {
    }
}
