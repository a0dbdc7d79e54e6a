package cn.evbetec.app.ui.activity.evbetec

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import cn.evbetec.app.R
import cn.evbetec.app.biz.fd
import cn.evbetec.app.core.BasicHomeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Base of the Evbetec homes: the pager and navigation of BasicHomeActivity plus the tab icons
 * loaded from the remote config.
 */
abstract class XueBasicActivity : BasicHomeActivity() {

    /**
     * Index of the page currently shown in the home pager.
     */
    abstract fun getViewPagerCurrentItem(): Int

    val defaultIcon: Drawable
        get() = ContextCompat.getDrawable(this, R.drawable.default_tab_icon)!!

    /**
     * Runs on the IO dispatcher. Returns null on a non-success status, an undecodable body, or any
     * exception.
     */
    suspend fun loadIconFromUrl(url: String): Drawable? = withContext(Dispatchers.IO) {
        try {
            val response = OkHttpClient().newCall(Request.Builder().url(url).build()).execute()
            if (response.isSuccessful) {
                Drawable.createFromStream(response.body?.byteStream(), null)
            } else null
        } catch (e: Exception) {
            fd("Failed to load icon from URL: $url, error: ${e.message}")
            null
        }
    }
}
