/*
 * Lists the chat add modes; fromString matches exact, case-sensitive names, so "verify" or "
 * Verify" returns null.
 */
package zw.signalr.enums

enum class ChatAddType {
    Disable,  //禁止添加
    Enable,   //自由添加
    Verify;   //允许添加

    companion object {
        // 按名称解析，未匹配时返回 null
        fun fromString(typeStr: String): ChatAddType? {
            return when (typeStr) {
                "Verify" -> Verify
                "Disable" -> Disable
                "Enable" -> Enable
                else -> null
            }
        }
    }
}
