/*
 * Wraps a BaseDialog.Builder that inflates the input-dialog layout at construction, so title, hint
 * and input views can be set before the dialog exists; show() creates the dialog on first use.
 */
package cn.evbetec.app.ui.activity.youth.dialog

import android.content.Context
import android.text.InputType
import android.widget.EditText
import android.widget.TextView
import com.hjq.base.BaseDialog
import com.hjq.widget.R

/**
 * Password prompt for youth mode. Buttons only report to the listener; the listener dismisses.
 */
class YouthPasswordDialog(context: Context) {

    private val builder = object : BaseDialog.Builder<BaseDialog.Builder<*>>(context) {}
        .setContentView(R.layout.widget_input_dialog)
    private val titleView: TextView = builder.findViewById(R.id.tv_ui_title)
    private val inputView: EditText = builder.findViewById(R.id.et_input_message)

    var listener: YouthPasswordListener? = null

    /**
     * Forwarded to the builder, which also updates an already created dialog; touch-outside
     * cancelling is set only when the dialog is created.
     */
    var cancelable: Boolean = true
        set(value) {
            field = value
            builder.setCancelable(value)
        }

    init {
        // Numeric password input: the keyboard offers digits and the typed text is masked.
        inputView.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        builder.findViewById<TextView>(R.id.tv_ui_cancel).setOnClickListener {
            // builder.dialog stays null until show() has created the dialog.
            listener?.onCancel(builder.dialog)
        }
        builder.findViewById<TextView>(R.id.tv_ui_confirm).setOnClickListener {
            listener?.onCompleted(builder.dialog, inputView.text.toString())
        }
    }

    fun setTitle(title: CharSequence) {
        titleView.text = title
    }

    fun setHint(hint: CharSequence) {
        inputView.hint = hint
    }

    fun show(): BaseDialog = builder.show()
}
