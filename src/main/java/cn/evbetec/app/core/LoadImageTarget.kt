/*
 * Adapts a Glide bitmap load to a UCrop image-engine callback. A loaded bitmap goes to the
 * listener, while a failed or cleared load sends it null.
 */
package cn.evbetec.app.core

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.yalantis.ucrop.UCropImageEngine

/**
 * The listener may be null, in which case every load event is ignored.
 */
class LoadImageTarget(
    private val listener: UCropImageEngine.OnCallbackListener<Bitmap?>?
) : CustomTarget<Bitmap?>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
        listener?.onCall(resource)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        // 加载失败
        listener?.onCall(null)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
        // Glide calls this when it releases the bitmap, so null tells the listener none is
        // available.
        listener?.onCall(null)
    }
}
