/*
 * Logs the source file and line that raised a toast, but only when app logging is enabled. It
 * returns false on every path. It finds the caller by walking a fresh stack trace and skipping
 * frames inside the toast library and ToastAction, so the first frame left is the code that asked
 * for the toast.
 */
package cn.evbetec.app.other

import cn.evbetec.app.core.AppConfig
import com.hjq.base.action.ToastAction
import com.hjq.toast.ToastParams
import com.hjq.toast.Toaster
import com.hjq.toast.config.IToastInterceptor
import timber.log.Timber

/**
 *    desc   : 吐司统计拦截器
 */
class ToastLogInterceptor : IToastInterceptor {

    override fun intercept(params: ToastParams?): Boolean {
        if (AppConfig.isLogEnable) {
            val stackTraceElements: Array<StackTraceElement> = Throwable().stackTrace
            // 获取启动这个 Toast 的类和方法
            // 如果你发现不能打印或者打印的不是触发的方法名，则可以把下面的 2 改成 3
            var index = 2
            // If every frame is skipped, the loop ends without logging and falls through to the
            // final return.
            while (stackTraceElements.size > index) {
                val lineNumber: Int = stackTraceElements[index].lineNumber
                val className: String = stackTraceElements[index].className
                // Frames with no line number are skipped. So are frames whose class name starts
                // with the Toaster or ToastAction class name; the prefix match also covers their
                // inner and synthetic classes.
                if (lineNumber <= 0 ||
                    className.startsWith(Toaster::class.java.name) ||
                    className.startsWith(ToastAction::class.java.name)
                ) {
                    index++
                    continue
                }
                // The tag applies only to the next Timber call, so it must come right before the
                // log line.
                Timber.tag("ToastUtils")
                Timber.i("(%s:%s) %s", stackTraceElements[index].fileName, lineNumber, params?.text)
                return false
            }
        }
        return false
    }
}
