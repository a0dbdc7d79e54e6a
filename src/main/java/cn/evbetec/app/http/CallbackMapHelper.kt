package cn.evbetec.app.http

import java.util.LinkedHashMap

import kotlin.jvm.internal.Intrinsics

/**
 * 回调辅助工具类
 * 校验请求回调并创建请求参数 Map
 */
object CallbackMapHelper {

    /**
     * 校验成功和失败回调不为空，并创建一个空的参数 Map
     *
     * @param successCallback 成功回调函数
     * @param successKey 成功回调的参数名，为空时用于报错信息
     * @param failureCallback 失败回调函数
     * @param failureKey 失败回调的参数名，为空时用于报错信息
     * @return 空的 LinkedHashMap
     */
    @JvmStatic
    fun createParamMap(
        successCallback: Function1<*, Unit>?,
        successKey: String,
        failureCallback: Function1<*, Unit>?,
        failureKey: String
    ): LinkedHashMap<String, Any> {
        Intrinsics.checkNotNullParameter(successCallback, successKey)
        Intrinsics.checkNotNullParameter(failureCallback, failureKey)
        return LinkedHashMap()
    }
}
