// Stand-in for PictureSelector (io.github.lucksiege:pictureselector kotlin-v1, not served): whether a context can still show things.
package com.luck.picture.lib.helper

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

object ActivityCompatHelper {
    @JvmStatic
    fun assertValidRequest(context: Context?): Boolean {
        var c = context
        while (c is ContextWrapper && c !is Activity) c = c.baseContext
        return if (c is Activity) !c.isFinishing && !c.isDestroyed else context != null
    }
}
