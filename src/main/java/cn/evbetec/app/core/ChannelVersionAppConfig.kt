/*
 * Gson- and Serializable-mapped app configuration listing the tabs. The sort helpers return copies
 * and leave the receiver unchanged.
 */
package cn.evbetec.app.core

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ChannelVersionAppConfig(
    @SerializedName("review") var review: Boolean = false,
    @SerializedName("is_cancel_native_login") var isCancelNativeLogin: Boolean = false,
    @SerializedName("is_native") var isNative: Boolean = true,
    @SerializedName("domain") var domain: String? = "",
    @SerializedName("reviewDomain") var reviewDomain: String? = "",
    @SerializedName("tabs") var appTabs: List<AppTab> = emptyList()
):Serializable{
    /**
     * True only for exactly one tab in non-native mode, where that tab is labelled 消息 or 聊天 or its
     * host ends with "#/im".
     */
    fun isH5Chat() = appTabs.size == 1 && !isNative && (appTabs.find { it.domainText == "消息"} != null ||
           appTabs.find { it.domainText == "聊天"} != null || appTabs.find { it.domainHost.endsWith("#/im") } != null)


    fun sortAppTabsByDomainIndexAsc() = copy(appTabs = appTabs.sortedBy { it.domainIndex })

    fun sortAppTabsByDomainIndexDesc() = copy(appTabs = appTabs.sortedByDescending { it.domainIndex })

    // Tabs whose domainIndex equals specialValue come first, the rest by domainIndex
    fun sortAppTabsBySpecialValue(specialValue: Int) = copy(appTabs = appTabs.sortedWith(
        compareBy<AppTab>({ it.domainIndex != specialValue }, { it.domainIndex })))

    /**
     * Returns the first matching tab, or null when none ends with "#/im".
     */
    fun h5ChatTab() = appTabs.find { it.domainHost.endsWith("#/im") }
}
