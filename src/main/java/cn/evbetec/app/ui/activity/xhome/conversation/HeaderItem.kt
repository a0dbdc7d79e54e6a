package cn.evbetec.app.ui.activity.xhome.conversation

data class HeaderItem(
    // 私有属性，不生成 getter/setter
    private val iconRes: Int,
    private val title: String
) {
    // 明确的 getter 方法（Java/Kotlin 通用）
    fun getIconResId(): Int = iconRes
    fun getTitleText(): String = title
}
