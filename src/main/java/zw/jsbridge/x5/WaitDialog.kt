/*
 * Builds a non-cancelable wait dialog on BaseDialog.Builder: init sets the layout, a toast
 * animation and no background dim, and setMessage puts text in the message view or hides that view
 * when the text is null.
 */
package zw.jsbridge.x5

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.hjq.base.BaseDialog
import zw.jsbridge.core.R

class WaitDialog {

    class Builder(context: Context) : BaseDialog.Builder<Builder>(context) {

        /**
         * Resolved lazily on first use, so the lookup runs after init has set the layout.
         */
        private val messageView by lazy { findViewById<TextView>(R.id.tv_wait_message) }

        init {
            setContentView(R.layout.wait_dialog)
            setAnimStyle(android.R.style.Animation_Toast)
            setBackgroundDimEnabled(false)
            setCancelable(false)
        }

        fun setMessage(@StringRes id: Int): Builder {
            return setMessage(getString(id))
        }

        fun setMessage(text: CharSequence?): Builder {
            messageView?.text = text
            messageView?.visibility = if (text == null) View.GONE else View.VISIBLE
            return this
        }
    }
}
