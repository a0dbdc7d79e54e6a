/*
 * All start overloads funnel into the private start, which puts the URL list, a clamped index and
 * an optional title into the intent. initData reads them back and builds an inline ViewPager2
 * adapter with one full-size ImageView per URL, loaded by Glide. Tapping any image closes the
 * screen. The indicator shows position + 1 and the list size, and is updated on every page change.
 */
package cn.evbetec.app.ui.activity.image

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import cn.evbetec.app.R
import cn.evbetec.app.core.AppActivity
import com.bumptech.glide.Glide

/** Full-screen view of one image or a gallery, with a "position/count" indicator. */
class ImagePreviewActivity : AppActivity() {

    companion object {
        private const val INTENT_KEY_IN_IMAGE_LIST = "imageList"
        private const val INTENT_KEY_IN_IMAGE_INDEX = "imageIndex"
        private const val INTENT_KEY_IN_TITLE = "title"

        /**
         * JvmOverloads gives Java callers a start(context, url) variant without a title.
         */
        @JvmStatic
        @JvmOverloads
        fun start(context: Context, url: String?, title: String? = null) {
            // A null URL still yields a one-entry list, so the screen opens with a single page.
            start(context, arrayListOf(url ?: ""), 0, title)
        }

        @JvmStatic
        fun start(context: Context, urls: List<String>, position: Int) = start(context, urls, position, null)

        private fun start(context: Context, urls: List<String>, position: Int, title: String?) {
            // An empty list returns without starting. This also keeps the coerceIn range valid:
            // coerceIn(0, -1) would throw.
            if (urls.isEmpty()) return
            val intent = Intent(context, ImagePreviewActivity::class.java)
                .putStringArrayListExtra(INTENT_KEY_IN_IMAGE_LIST, ArrayList(urls))
                .putExtra(INTENT_KEY_IN_IMAGE_INDEX, position.coerceIn(0, urls.size - 1))
                .putExtra(INTENT_KEY_IN_TITLE, title)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * Alias of the three-argument start.
         */
        @JvmStatic
        fun startWithList(context: Context, urls: List<String>, position: Int) = start(context, urls, position)

        /**
         * Alias of the single-URL start with a title.
         */
        @JvmStatic
        fun open(context: Context, url: String?, title: String?) = start(context, url, title)
    }

    private val viewPager: ViewPager2? by lazy { findViewById(R.id.vp_image_preview_pager) }
    private val indicator: TextView? by lazy { findViewById(R.id.tv_image_preview_indicator) }

    override fun getLayoutId(): Int = R.layout.image_preview_activity

    override fun initView() {}

    override fun initData() {
        // A missing list yields an empty pager with count 0.
        val images = intent.getStringArrayListExtra(INTENT_KEY_IN_IMAGE_LIST) ?: arrayListOf()
        // A null title extra leaves the activity title unchanged.
        intent.getStringExtra(INTENT_KEY_IN_TITLE)?.let { title = it }
        viewPager?.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(ImageView(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    setOnClickListener { finish() }
                }) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                Glide.with(holder.itemView).load(images[position]).into(holder.itemView as ImageView)
            }

            override fun getItemCount() = images.size
        }
        viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                indicator?.text = getString(R.string.image_preview_indicator, position + 1, images.size)
            }
        })
        // Jumps without animation to the index chosen by start.
        viewPager?.setCurrentItem(intent.getIntExtra(INTENT_KEY_IN_IMAGE_INDEX, 0), false)
        // Sets the indicator now from currentItem instead of waiting for a page-change callback;
        // index 1 of three images formats with 2 and 3.
        indicator?.text = getString(R.string.image_preview_indicator, (viewPager?.currentItem ?: 0) + 1, images.size)
    }
}
