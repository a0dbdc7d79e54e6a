/*
 * Response wrapper whose optional data holds the shield flag.
 */
package cn.evbetec.app.core

data class BlackListResult(
    val code: Int,
    val message: String,
    val data: Data?,
    val status: Boolean
) {
    data class Data(val shield: Boolean)
}
