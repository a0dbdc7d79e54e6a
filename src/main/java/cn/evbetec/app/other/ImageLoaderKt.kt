/*
 * Extension functions that load a URL into an ImageView with Glide. Each builds one request,
 * optionally adds a circle or rounded-corner transform, and ends with into(this). Only loadAvatar
 * puts AppConfig.hostUrl in front of the url, so it expects a path relative to that host.
 */
package cn.evbetec.app.other

import android.widget.ImageView
import cn.evbetec.app.R
import cn.evbetec.app.core.AppConfig
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.hjq.base.ext.dip2px

/**
 * 加载用户头像：支持圆形 / 圆角，添加占位图
 */
fun ImageView.loadAvatar(
    url: String?,
    radius: Int = 10,
    circle: Boolean = true,
    placeholder: Int = R.drawable.default_avatar
) {
    var builder = Glide.with(context)
        .load(AppConfig.hostUrl + url)
        .placeholder(placeholder)

    // circle takes precedence over radius. radius goes through dip2px before RoundedCorners, while
    // loadRoundedImage uses its radius directly as pixels.
    if (circle) {
        builder = builder.transform(CircleCrop())
    } else if (radius > 0) {
        builder = builder.transform(RoundedCorners(context.dip2px(radius).toInt()))
    }
    builder.into(this)
}


/**
 * 加载指定尺寸缩略图（APP适用场景）
 * @param width 目标像素宽度
 * @param height 目标像素高度
 * @param circle 是否圆形裁剪
 * @param format 位图格式（默认RGB_565节省内存）
 */
fun ImageView.loadThumbnail(
    url: String?,
    width: Int,
    height: Int,
    circle: Boolean = false,
    format: DecodeFormat = DecodeFormat.PREFER_RGB_565
) {
    // Decodes at width by height, in RGB_565 by default. It shows a thumbnail at 10% of that size
    // first and skips the fade-in animation.
    val builder = Glide.with(context)
        .load(url)
        .override(width, height)
        .format(format)
        .dontAnimate()
        .thumbnail(0.1f)
        .placeholder(R.drawable.ic_img_placeholder)
        .priority(Priority.HIGH)
        .fitCenter()

    // The circle crop replaces the fitCenter set above, because a later transformation call
    // overrides earlier ones.
    if (circle) {
        builder.transform(CircleCrop()).into(this)
    } else {
        builder.into(this)
    }
}

/**
 * 简化的圆角工具方法
 * @param radius 圆角半径（单位：px）
 */
fun ImageView.loadRoundedImage(
    url: String?,
    circle: Boolean = false,
    radius: Float = 10f
) {
    val builder = Glide.with(context)
        .load(url)
        .priority(Priority.HIGH)
        .fitCenter()

    // radius is truncated to whole pixels, so 10.7f gives 10. A zero or negative radius leaves
    // only fitCenter.
    when {
        circle -> builder.transform(CircleCrop())
        radius > 0 -> builder.transform(RoundedCorners(radius.toInt()))
        else -> builder
    }.into(this)
}
