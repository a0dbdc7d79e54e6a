/*
 * Helpers that swallow exceptions. ioClose accepts null and only prints an IOException from close,
 * and tryCatch prints any Throwable before passing it to catchBlock.
 */
package com.hjq.base.ext

import java.io.Closeable
import java.io.IOException

/**
 * 关闭 IO，忽略关闭时的异常
 */
fun Closeable?.ioClose() {
    if (this == null) return
    try {
        close()
    } catch (e: IOException) {
        e.printStackTrace()
    }
}

/**
 * try catch finally 优化
 */
inline fun tryCatch(
    tryBlock: () -> Unit,
    catchBlock: (Throwable) -> Unit = {},
    finalBlock: () -> Unit = {}
) {
    try {
        tryBlock()
    } catch (e: Throwable) {
        e.printStackTrace()
        catchBlock(e)
    } finally {
        // finalBlock still runs when catchBlock itself throws.
        finalBlock()
    }
}
