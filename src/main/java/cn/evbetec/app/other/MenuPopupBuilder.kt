/*
 * Builds a popup whose content view gets a bubble background: a rounded rectangle with a
 * triangular arrow on one side. The anchor side must be set before setContentView, which reads it
 * to pad the view, and color too, since the drawable takes it when created. Margin and align
 * gravity are read again on each draw.
 */
package cn.evbetec.app.other

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import com.hjq.base.BasePopupWindow

/**
 *    desc   : 气泡弹窗构建器：在内容后面画一个带箭头的圆角气泡
 *    anchorGravity: 箭头所在的边；alignGravity: 箭头在该边上的位置；margin: 箭头离对齐边的距离
 */
class MenuPopupBuilder(context: Context) : BasePopupWindow.Builder<MenuPopupBuilder>(context) {

    /**
     * Side the arrow sticks out of: TOP, BOTTOM, LEFT or START; any other value puts it on the
     * right.
     */
    private var anchorGravity = Gravity.TOP
    /**
     * Where along that side the arrow sits; draw keeps only the gravity bits for that side's axis.
     */
    private var alignGravity = Gravity.CENTER
    /**
     * Pixel gap between the aligned edge and the arrow's nearer base corner; unused when the arrow
     * is centred.
     */
    var margin = 0
    var color = Color.WHITE

    fun setAnchorGravity(gravity: Int): MenuPopupBuilder = apply { anchorGravity = gravity }

    fun setAlignGravity(gravity: Int): MenuPopupBuilder = apply { alignGravity = gravity }

    override fun setContentView(view: View): MenuPopupBuilder {
        // Arrow depth of 8dp in pixels, e.g. 24 on a density-3 screen; the corner radius is half
        // of that.
        val arrow = (8 * view.resources.displayMetrics.density).toInt()
        view.background = BubbleDrawable(arrow.toFloat(), arrow / 2f)
        when (anchorGravity) {
            // The view is padded by the arrow depth on the arrow's side, so its content stays
            // inside the rectangle.
            Gravity.TOP -> view.setPadding(view.paddingLeft, view.paddingTop + arrow, view.paddingRight, view.paddingBottom)
            Gravity.BOTTOM -> view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom + arrow)
            // START is treated as the left side, whatever the layout direction.
            Gravity.LEFT, Gravity.START -> view.setPadding(view.paddingLeft + arrow, view.paddingTop, view.paddingRight, view.paddingBottom)
            else -> view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight + arrow, view.paddingBottom)
        }
        return super.setContentView(view)
    }

    private inner class BubbleDrawable(private val arrow: Float, private val radius: Float) : Drawable() {

        /**
         * Color is copied from the builder here, so changing color later does not reach an
         * existing drawable.
         */
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = this@MenuPopupBuilder.color }
        private val path = Path()

        override fun draw(canvas: Canvas) {
            val outerBounds = bounds
            // A top or bottom arrow moves along the horizontal axis; a side arrow along the
            // vertical one.
            val vertical = anchorGravity == Gravity.TOP || anchorGravity == Gravity.BOTTOM
            // The body is the bounds minus the arrow-deep strip on the anchor side.
            val body = RectF(outerBounds)
            when (anchorGravity) {
                Gravity.TOP -> body.top += arrow
                Gravity.BOTTOM -> body.bottom -= arrow
                Gravity.LEFT, Gravity.START -> body.left += arrow
                else -> body.right -= arrow
            }
            val start = if (vertical) outerBounds.left.toFloat() else outerBounds.top.toFloat()
            val end = if (vertical) outerBounds.right.toFloat() else outerBounds.bottom.toFloat()
            // Masking keeps only the bits for the moving axis, so TOP|RIGHT with a TOP anchor
            // counts as RIGHT, and CENTER counts as centred.
            val align = if (vertical) alignGravity and Gravity.HORIZONTAL_GRAVITY_MASK else alignGravity and Gravity.VERTICAL_GRAVITY_MASK
            // Worked example: bounds 300 wide, arrow 24, margin 10 and RIGHT give centre 300 - 10
            // - 24 = 266, so the base spans 242..290, ending 10 from the right edge.
            val center = when (align) {
                Gravity.LEFT, Gravity.TOP -> start + margin + arrow
                Gravity.RIGHT, Gravity.BOTTOM -> end - margin - arrow
                else -> (start + end) / 2
            }
            // The path is reused on every draw, so it is cleared before the body and arrow are
            // added again.
            path.reset()
            path.addRoundRect(body, radius, radius, Path.Direction.CW)
            // Each triangle has its base on the body edge, twice the arrow wide, and its tip on
            // the outer bounds, one arrow deep.
            when (anchorGravity) {
                Gravity.TOP -> triangle(center - arrow, body.top, center, outerBounds.top.toFloat(), center + arrow, body.top)
                Gravity.BOTTOM -> triangle(center - arrow, body.bottom, center, outerBounds.bottom.toFloat(), center + arrow, body.bottom)
                Gravity.LEFT, Gravity.START -> triangle(body.left, center - arrow, outerBounds.left.toFloat(), center, body.left, center + arrow)
                else -> triangle(body.right, center - arrow, outerBounds.right.toFloat(), center, body.right, center + arrow)
            }
            // Body and arrow are filled as one path with a single paint.
            canvas.drawPath(path, paint)
        }

        /**
         * Adds a closed triangle to path as its own contour.
         */
        private fun triangle(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float) {
            path.moveTo(x1, y1)
            path.lineTo(x2, y2)
            path.lineTo(x3, y3)
            path.close()
        }

        /**
         * Alpha and color filter go straight to the paint.
         */
        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
        }

        /**
         * Translucent because the area outside the bubble is left undrawn.
         */
        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }
}
