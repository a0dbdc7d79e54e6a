/*
 * Tags each Timber debug log with the calling source file and line, such as (Main.kt:42).
 */
package cn.evbetec.app.other

import timber.log.Timber

class DebugTagTree : Timber.DebugTree() {
    override fun createStackElementTag(element: StackTraceElement): String =
        "(${element.fileName}:${element.lineNumber})".also { it.length }

    companion object {
        const val maxTagLength = 23
    }
}
