/*
 * Base class for the home activities. It supplies a shared HomeViewModel, a fallback tab icon and
 * a coroutine helper that downloads an icon over HTTP.
 */
package cn.evbetec.app.ui.activity.home

import android.graphics.drawable.Drawable
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import cn.evbetec.app.R
import cn.evbetec.app.biz.fd as logD
import cn.evbetec.app.ui.activity.xhome.HomeViewModel
import cn.evbetec.app.ui.adapter.NavigationAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

abstract class EvbetecBasicActivity: HomeBasicActivity(), NavigationAdapter.NavigationListener {
    override fun isInitSoftKeyboard(): Boolean = true

    override fun isRegisterEventBus(): Boolean = true

    open abstract fun getViewPagerCurrentItem(): Int


    open val viewModel by viewModels<HomeViewModel>()


    fun getDefaultIcon(): Drawable {
        // Throws if the drawable resource cannot be loaded, because of the !!.
        return ContextCompat.getDrawable(this, R.drawable.default_tab_icon)!!
    }

    /**
     * Runs on the IO dispatcher. Returns null for an unsuccessful response or any exception, so
     * callers can fall back to getDefaultIcon.
     */
    suspend fun loadIconFromUrl(url: String): Drawable? = withContext(Dispatchers.IO) {
        try {
            val client = OkHttpClient()
            val request = Request.Builder().url(url).build()
            // use closes the response whichever branch is taken.
            client.newCall(request).execute().use { response ->
                if (response.isSuccessful) {
                    Drawable.createFromStream(response.body?.byteStream(), null)
                } else null
            }
        } catch (e: Exception) {
            logD("Failed to load icon from URL: $url, error: ${e.message}")
            null
        }
    }
}
