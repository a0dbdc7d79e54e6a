// Stand-in for PictureSelector (io.github.lucksiege:pictureselector kotlin-v1, not served): the picker's log.
package com.luck.picture.lib.utils

import android.util.Log

object SelectorLogUtils {
    @JvmStatic
    fun info(message: String?) {
        Log.i("PictureSelector", message ?: "null")
    }
}
