/*
 * Keeps the parent black toast style but swaps in a rounded background and takes its text size and
 * padding from dimension resources. Each override reads the given context's resources on every
 * call and caches nothing.
 */
package cn.evbetec.app.other

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import cn.evbetec.app.R
import com.hjq.toast.style.BlackToastStyle

class RoundedBlackToastStyle: BlackToastStyle() {

    /**
     * 获取背景
     */
    override fun getBackgroundDrawable(context: Context): Drawable {
        val drawable =  GradientDrawable()
        drawable.setColor(-0x78000000)
        // The corner radius comes from a shared dimen resource, so changing that dimen also
        // changes how round this toast is.
        drawable.cornerRadius = context.resources.getDimension(R.dimen.button_circle_size)
        return drawable
    }

    /**
     * 获取文本大小
     */
    override fun getTextSize(context: Context): Float {
        return context.resources.getDimension(com.hjq.base.R.dimen.sp_14)
    }

    override fun getHorizontalPadding(context: Context): Int {
        // getDimension returns the sp resource already scaled to pixels as a Float; toInt
        // truncates it, e.g. 63.9 becomes 63.
        return context.resources.getDimension(com.hjq.base.R.dimen.sp_24).toInt()
    }

    override fun getVerticalPadding(context: Context): Int {
        return context.resources.getDimension(com.hjq.base.R.dimen.sp_16).toInt()
    }

}
