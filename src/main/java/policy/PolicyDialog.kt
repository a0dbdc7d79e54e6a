/*
 * Consent dialog built from the policy layout: centred, with setCancelable(false), a title, a
 * message, a tip and two buttons. Confirm and cancel only forward the dialog to listener and do
 * not dismiss it, so the listener decides whether to close it. title, message and tip each set one
 * text and return the builder for chaining.
 */
package policy

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.widget.TextView
import cn.evbetec.app.R
import com.hjq.base.BaseDialog

/** Privacy-policy consent dialog: title, message with links, a tip, and agree / disagree buttons. */
class PolicyDialog {

    interface Listener {
        fun onConfirm(dialog: BaseDialog?)
        fun onCancel(dialog: BaseDialog?)
    }

    class Builder(context: Context) : BaseDialog.Builder<Builder>(context) {

        var listener: Listener? = null

        private val titleView: TextView
        private val messageView: TextView
        private val tipView: TextView

        init {
            setContentView(R.layout.policy_dialog)
            setGravity(Gravity.CENTER)
            setCancelable(false)
            titleView = findViewById(R.id.tv_policy_title)
            messageView = findViewById(R.id.tv_policy_message)
            tipView = findViewById(R.id.tv_policy_tip)
            // LinkMovementMethod makes link spans in the message react to taps; without it the
            // links are shown but do nothing.
            messageView.movementMethod = LinkMovementMethod.getInstance()
            findViewById<TextView>(R.id.tv_policy_confirm).setOnClickListener { listener?.onConfirm(dialog) }
            findViewById<TextView>(R.id.tv_policy_cancel).setOnClickListener { listener?.onCancel(dialog) }
        }

        fun title(text: CharSequence) = apply { titleView.text = text }

        fun message(text: CharSequence) = apply { messageView.text = text }

        fun tip(text: CharSequence) = apply { tipView.text = text }
    }
}
