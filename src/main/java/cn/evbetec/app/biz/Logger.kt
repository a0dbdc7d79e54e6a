/*
 * Both fd and fe log at debug level under Constants.TAG, only when AppConfig.isLogPrinting is
 * true.
 */
package cn.evbetec.app.biz

import android.util.Log

import cn.evbetec.app.core.AppConfig
import cn.evbetec.app.core.Constants

fun fd(msg: String) {
    if (AppConfig.isLogPrinting) {
        Log.d(Constants.TAG, msg)
    }
}

fun fe(msg: String) {
    if (AppConfig.isLogPrinting) {
        Log.d(Constants.TAG, msg)
    }
}
