package cn.evbetec.app.other

import android.os.SystemClock

/** Double-click guard: true when called a second time within the given window (e.g. "press back again to exit"). */
object ClickGuard {

    private var lastClickTime = 0L

    @JvmStatic
    fun isOnDoubleClick(time: Long): Boolean {
        val now = SystemClock.elapsedRealtime()
        val isDouble = lastClickTime != 0L && now - lastClickTime < time
        lastClickTime = if (isDouble) 0L else now
        return isDouble
    }
}
