/*
 * Callbacks of YouthPasswordDialog: confirm passes the typed text, cancel passes only the dialog.
 */
package cn.evbetec.app.ui.activity.youth.dialog

import com.hjq.base.BaseDialog

interface YouthPasswordListener {

    fun onCompleted(dialog: BaseDialog?, password: String)

    fun onCancel(dialog: BaseDialog?)
}
