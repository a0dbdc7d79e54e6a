/*
 * Implements the picture selector's ImageEngine by handing each load, pause and resume call to
 * Glide for the given context. Every method first asks ActivityCompatHelper.assertValidRequest
 * about the context and returns without touching Glide when it fails. The constructor is private,
 * so callers get one shared instance through createGlideEngine, which reads it from the nested
 * InstanceHolder object.
 */
package zw.jsbridge.webviewupload

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.luck.picture.lib.R
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.helper.ActivityCompatHelper

/**
 * 功能：加载引擎实现
 */
class GlideEngine private constructor() : ImageEngine {
    /**
     * 加载相册目录封面
     *
     * @param context   上下文
     * @param url       图片路径
     * @param imageView 承载图片ImageView
     */
    override fun loadAlbumCover(context: Context, url: String?, imageView: ImageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return
        }
        // Glide applies sizeMultiplier to the override size, so 180x180 times 0.5 decodes a 90x90
        // bitmap; it is then center-cropped and given corners with an 8 px radius.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .override(180, 180)
                .sizeMultiplier(0.5f)
                .transform(CenterCrop(), RoundedCorners(8))
                .placeholder(R.drawable.ps_image_placeholder)
                .into(imageView)
    }

    /**
     * 加载图片
     *
     * @param context   上下文
     * @param url       图片路径
     * @param imageView 承载图片ImageView
     */
    override fun loadImage(context: Context, url: String?, imageView: ImageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return
        }
        // No override, so Glide sizes the request from the ImageView itself, and there is no
        // placeholder while it loads.
        Glide.with(context).load(url).into(imageView)
    }

    /**
     * 加载图片列表图片
     *
     * @param context   上下文
     * @param url       图片路径
     * @param imageView 承载图片ImageView
     */
    override fun loadListImage(context: Context, url: String?, imageView: ImageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return
        }
        // Thumbnails for the grid use a fixed 200x200 target cropped to fill, with the library
        // placeholder shown until the image arrives.
        Glide.with(context).load(url)
                .override(200, 200)
                .centerCrop()
                .placeholder(R.drawable.ps_image_placeholder)
                .into(imageView)
    }

    override fun pauseRequests(context: Context) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return
        }
        // Requests held here stay paused until resumeRequests is called with the same context.
        Glide.with(context).pauseRequests()
    }

    override fun resumeRequests(context: Context) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return
        }
        Glide.with(context).resumeRequests()
    }

    /**
     * Caps the decoded size at maxWidth by maxHeight instead of the view's size.
     */
    override fun loadImage(context: Context, url: String?, maxWidth: Int, maxHeight: Int, imageView: ImageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) {
            return
        }
        Glide.with(context)
                .load(url).override(maxWidth, maxHeight).into(imageView)
    }

    companion object {
        /**
         * Returns the one shared instance, since callers cannot construct one.
         */
        fun createGlideEngine(): GlideEngine {
            return InstanceHolder.instance
        }
    }

    /**
     * Kotlin initializes this object on first access, so the engine is created once, when
     * createGlideEngine first runs.
     */
    object InstanceHolder {
        val instance = GlideEngine()
    }
}
