// Stand-in for PictureSelector (io.github.lucksiege:pictureselector kotlin-v1, not served): dp to px.
package com.luck.picture.lib.utils

import android.content.Context

object DensityUtil {
    @JvmStatic
    fun dip2px(context: Context, dpValue: Float): Int = (dpValue * context.resources.displayMetrics.density + 0.5f).toInt()
}
