/*
 * Shared Json config that ignores unknown keys, coerces bad inputs to defaults and encodes
 * defaults.
 */
package com.hjq.base.funs

import kotlinx.serialization.json.Json

/**
 * 全局的 kotlinx Json：服务端多出的字段忽略，null 和未知枚举取默认值
 */
val jsonKtSerialization: Json = Json {
    ignoreUnknownKeys = true
    coerceInputValues = true
    encodeDefaults = true
}
