/*
 * Static entry point that forwards text to Toaster.show.
 */
package com.hjq.base.funs

import com.hjq.toast.Toaster

/**
 * 吐司
 */
object Toasts {

    @JvmStatic
    fun show(text: CharSequence?) {
        Toaster.show(text)
    }
}
