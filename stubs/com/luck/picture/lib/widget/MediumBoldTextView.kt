// Stand-in for PictureSelector (io.github.lucksiege:pictureselector kotlin-v1, not served): a TextView with a half-bold stroke.
package com.luck.picture.lib.widget

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

open class MediumBoldTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.strokeWidth = 0.6f
    }
}
