/*
 * Load-more footer that draws three pulsing balls over its children. A repeating animator sweeps a
 * phase from 0 to 3 and triggers a redraw on each frame, and each ball's size follows its distance
 * from that phase. onStartAnimator starts the sweep, onFinish and setNoMoreData stop it, and once
 * no more data is set the balls are not drawn at all.
 */
package cn.evbetec.app.other

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.simple.SimpleComponent
import com.scwang.smart.refresh.layout.util.SmartUtil
import kotlin.math.abs

/** Load-more footer: three balls that pulse in turn while loading. */
class SmartBallPulseFooter(context: Context) : SimpleComponent(context, null, 0), RefreshFooter {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF888888.toInt() }
    /**
     * Current animated position between 0 and 3; the ball whose index is closest to it is drawn
     * largest.
     */
    private var phase = 0f
    private var noMoreData = false
    /**
     * One sweep from 0 to 3 takes 900 ms and repeats until cancelled.
     */
    private val animator = ValueAnimator.ofFloat(0f, 3f).apply {
        duration = 900
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener { phase = it.animatedValue as Float; invalidate() }
    }

    init {
        setWillNotDraw(false)
        minimumHeight = SmartUtil.dp2px(60f)
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        // In the no-more-data state loading does not start the pulse.
        if (!noMoreData) animator.start()
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        // Stops the pulse however loading ended.
        animator.cancel()
        return 0
    }

    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        this.noMoreData = noMoreData
        // Clearing the flag does not restart the pulse; the next onStartAnimator does.
        if (noMoreData) animator.cancel()
        return true
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // Nothing is drawn while there is no more data, so the footer shows blank.
        if (noMoreData) return
        val radius = SmartUtil.dp2px(4f).toFloat()
        val gap = radius * 3
        for (i in 0..2) {
            // Scale falls from 1 at the ball's own index to 0.5 at distance 1 or more; at phase
            // 1.5, balls 1 and 2 are at 0.75 and ball 0 at 0.5.
            val scale = 1f - 0.5f * minOf(1f, abs(phase - i))
            // Balls sit three radii apart, centre to centre, with the middle ball at the view's
            // centre.
            canvas.drawCircle(width / 2f + (i - 1) * gap, height / 2f, radius * scale, paint)
        }
    }
}
