/*
 * Builds ACTION_SEND intents for plain text or an image URI and opens them through a system
 * chooser started as a new task. getInstance returns one lazily created instance, and both share
 * methods end in the same start step.
 */
package zw.jsbridge.util

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Hands text or a saved picture to the system share sheet. */
class ShareManager private constructor() {

    companion object {
        private val shared by lazy { ShareManager() }

        @JvmStatic
        fun getInstance(): ShareManager = shared
    }

    fun shareText(context: Context, title: String, content: String) {
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, content)
        start(context, intent, title)
    }

    fun sharePic(context: Context, title: String, uri: Uri) {
        // The read grant lets the app picked in the chooser open the content URI.
        val intent = Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        start(context, intent, title)
    }

    private fun start(context: Context, intent: Intent, title: String) {
        context.startActivity(Intent.createChooser(intent, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
