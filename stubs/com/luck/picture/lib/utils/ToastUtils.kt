// Stand-in for PictureSelector (io.github.lucksiege:pictureselector kotlin-v1, not served): a short toast.
package com.luck.picture.lib.utils

import android.content.Context
import android.widget.Toast

object ToastUtils {
    @JvmStatic
    fun showMsg(context: Context, text: String?) {
        if (!text.isNullOrEmpty()) Toast.makeText(context.applicationContext, text, Toast.LENGTH_SHORT).show()
    }
}
