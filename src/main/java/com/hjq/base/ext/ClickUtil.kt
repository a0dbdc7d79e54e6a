/*
 * Runs block only when called again within intervalMillis of the last recorded call, and every
 * caller shares one timestamp.
 */
package com.hjq.base.ext

/**
 * 双击工具类
 */
object ClickUtil {

    private var clickTime = 0L

    /** 在间隔时间内再次点击时执行 block */
    fun interval(block: () -> Unit, intervalMillis: Int = 1000) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - clickTime > intervalMillis) {
            clickTime = currentTime
            return
        }
        block()
    }
}
