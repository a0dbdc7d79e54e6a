/*
 * Gives the picture selector's ImageEngine Glide-backed loading through one shared instance,
 * reached only via instance. Every method first checks ActivityCompatHelper.assertValidRequest on
 * the context and silently does nothing when it fails. Otherwise it starts a Glide request bound
 * to that context.
 */
package cn.evbetec.app.other

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.helper.ActivityCompatHelper

class GlideImageEngine
// 私有构造
private constructor() : ImageEngine {
    override fun loadImage(context: Context, url: String?, imageView: ImageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) { return }
        Glide.with(context)
            .load(url)
            .into(imageView)
    }
    // List thumbnails are decoded at a fixed 300x300 pixels and center-cropped.
    override fun loadListImage(context: Context, url: String?, imageView: ImageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) { return }
        Glide.with(context)
            .load(url)
            .override(300, 300)
            .centerCrop()
            .into(imageView)
    }

    // Album covers use 180x180 pixels. CenterCrop runs before RoundedCorners, so the 8-pixel
    // corners are cut from the cropped square.
    override fun loadAlbumCover(context: Context, url: String?, imageView: ImageView) {
        if (!ActivityCompatHelper.assertValidRequest(context)) { return }
        Glide.with(context)
            .load(url)
            .override(180, 180)
            .transform(CenterCrop(), RoundedCorners(8))
            .into(imageView)
    }

    // Pauses this context's pending Glide requests until resumeRequests is called with the same
    // context.
    override fun pauseRequests(context: Context) {
        if (!ActivityCompatHelper.assertValidRequest(context)) { return }
        Glide.with(context).pauseRequests()
    }

    override fun resumeRequests(context: Context) {
        if (!ActivityCompatHelper.assertValidRequest(context)) { return }
        Glide.with(context).resumeRequests()
    }

    // Caps decoding at the caller's maxWidth by maxHeight instead of a fixed size.
    override fun loadImage(
        context: Context,
        url: String?,
        maxWidth: Int,
        maxHeight: Int,
        imageView: ImageView
    ) {
        if (!ActivityCompatHelper.assertValidRequest(context)) { return }
        Glide.with(context)
            .load(url)
            .override(maxWidth, maxHeight)
            .into(imageView)
    }

    companion object {
         val instance: GlideImageEngine
             get() = EngineHolder.engine
    }

    /**
     * 静态内部类持有单例（线程安全）
     */
    private object EngineHolder {
        /**
         * Built once, the first time EngineHolder is touched through instance. The private
         * constructor leaves that as the only way to get an engine.
         */
        val engine: GlideImageEngine = GlideImageEngine()
    }
}
