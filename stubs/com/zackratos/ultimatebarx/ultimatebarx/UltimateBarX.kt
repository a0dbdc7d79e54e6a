// Stand-in for UltimateBarX (com.gitee.zackratos:UltimateBarX, not served): status and navigation bar colours.
package com.zackratos.ultimatebarx.ultimatebarx

import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentActivity

class BarConfig {
    var fitWindow: Boolean = true
    var colorRes: Int = 0
    var color: Int? = null
    var light: Boolean = false

    internal fun colorOf(activity: FragmentActivity): Int =
        color ?: if (colorRes != 0) ContextCompat.getColor(activity, colorRes) else 0
}

fun FragmentActivity.statusBar(block: BarConfig.() -> Unit) {
    val config = BarConfig().apply(block)
    WindowCompat.setDecorFitsSystemWindows(window, config.fitWindow)
    @Suppress("DEPRECATION")
    window.statusBarColor = config.colorOf(this)
    WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = config.light
}

fun FragmentActivity.navigationBar(block: BarConfig.() -> Unit) {
    // In this stub, fitWindow can be set in the block but is never read here, so navigationBar
    // leaves the decor-fits setting as it was. UltimateBarX's own navigationBar does apply
    // fitWindow.
    val config = BarConfig().apply(block)
    @Suppress("DEPRECATION")
    window.navigationBarColor = config.colorOf(this)
    WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightNavigationBars = config.light
}
