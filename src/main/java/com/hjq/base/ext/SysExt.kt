/*
 * Android helpers for API-level checks, screen size, resource lookup through ContextCompat and
 * package version info, plus runOnUiThread, which posts work to a single main-thread Handler.
 */
package com.hjq.base.ext

import androidx.core.content.ContextCompat

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

/**
 * 支持或大于Android 9
 */
fun fromP(): Boolean {
    return fromSpecificVersion(Build.VERSION_CODES.P)
}

/**
 * 支持或大于Android 10
 */
fun fromQ(): Boolean {
    return fromSpecificVersion(Build.VERSION_CODES.Q)
}

/**
 * 支持或大于Android 11
 */
fun fromR(): Boolean {
    return fromSpecificVersion(Build.VERSION_CODES.R)
}

/**
 * 支持或大于指定的版本
 */
fun fromSpecificVersion(version: Int): Boolean {
    // The check is inclusive. On API 28, fromP() is true while beforeP() is false, so each
    // from/before pair for the same version always gives opposite answers.
    return Build.VERSION.SDK_INT >= version
}

/**
 * 版本在Android 9以下
 */
fun beforeP(): Boolean {
    return beforeSpecificVersion(Build.VERSION_CODES.P)
}

/**
 * 版本在Android 10以下
 */
fun beforeQ(): Boolean {
    return beforeSpecificVersion(Build.VERSION_CODES.Q)
}

/**
 * 版本在Android 11以下
 */
fun beforeR(): Boolean {
    return beforeSpecificVersion(Build.VERSION_CODES.R)
}

/**
 * 版本在指定版本以下
 */
fun beforeSpecificVersion(version: Int): Boolean {
    return Build.VERSION.SDK_INT < version
}

/** 获取屏幕尺寸 */
fun Context.getScreenSize(): Point {
    // getRealSize reports the whole display without subtracting window decor, so screenHeight and
    // screenWidth are full-display values.
    val display = (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
    val data = Point()
    display.getRealSize(data)
    return data
}

/**
 * dp -> px
 */
fun Context.dip2px(dp: Float): Float = resources.displayMetrics.density * dp + 0.5f

/** 获取高度  **/
val Context.screenHeight: Int
    get() = getScreenSize().y

/** 获取宽度 **/
val Context.screenWidth: Int
    get() = getScreenSize().x

/**
 * 获取颜色(资源Id)
 */
fun View.getColorRef(@ColorRes id: Int): Int {
    // Resolution is delegated to ContextCompat with the View's context.
    return ContextCompat.getColor(context, id)
}

/**
 * 获取Drawable(资源Id)
 */
fun View.getDrawableRef(@DrawableRes id: Int): Drawable? {
    return ContextCompat.getDrawable(context, id)
}


/**
 * dp -> px 通过传进来的dip,使用context的DisplayMetrics 计算得到 px
 */
fun Context.dip2px(dp: Int): Float = resources.displayMetrics.density * dp + 0.5f


/** 获取应用程序版本名称 */
val Context.versionName: String
    get() {
        val packageManager: PackageManager = packageManager
        try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            // A null versionName becomes an empty string, so callers always get a non-null String.
            return packageInfo.versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // Reached only when the package lookup throws NameNotFoundException, and the empty string
        // is then returned instead of a version.
        return ""
    }

/** 获取应用程序版本号 */
val Context.versionCode: String
    get() {
        val packageManager: PackageManager = packageManager
        try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            // The integer version code is turned into text. A lookup failure falls through to the
            // empty string below.
            return packageInfo.versionCode.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return ""
    }

/** color化简 **/
fun Context.getColorRef(@ColorRes id: Int): Int {
    return ContextCompat.getColor(this, id)
}

/**
 * 获取Drawable(资源Id)
 */
fun Context.getDrawableRef(@DrawableRes id: Int): Drawable? {
    return ContextCompat.getDrawable(this, id)
}

/** 在UI线程（延迟）执行 **/
fun runOnUiThread(delayMillis: Long = 0, block: () -> Unit) {
    // On the main thread block runs at once unless delayMillis is positive; otherwise block is posted.
    when (Looper.myLooper()) {
        // Comparing the current thread's Looper with the main one tells whether the caller is
        // already on the UI thread. A thread without a Looper gives null and goes to the else
        // branch.
        Looper.getMainLooper() -> {
            if (delayMillis > 0) handler.postDelayed({ block.invoke() }, delayMillis) else block()
        }
        else -> {
            // Off the main thread the block is always posted, even with zero delay, so it runs on
            // the main thread rather than the calling thread, and this call does not wait for it.
            handler.postDelayed({
                block.invoke()
            }, delayMillis)
        }
    }
}

/**
 * One Handler bound to the main Looper serves every runOnUiThread call.
 */
private val handler = Handler(Looper.getMainLooper())
