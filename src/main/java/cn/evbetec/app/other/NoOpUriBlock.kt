package cn.evbetec.app.other

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity

/** Background of a menu popup: its colour, corner margin and the side it points to. */
object NoOpUriBlock {
    class MenuPopupBuilder(private val context: Context) {
        var margin = 0
        var color = 0
        private var anchorGravity = Gravity.TOP
        private var alignGravity = Gravity.CENTER

        fun setAnchorGravity(gravity: Int) = apply { anchorGravity = gravity }

        fun setAlignGravity(gravity: Int) = apply { alignGravity = gravity }

        fun build(): GradientDrawable = GradientDrawable().apply {
            setColor(color)
            cornerRadius = margin.toFloat()
        }
    }
}
