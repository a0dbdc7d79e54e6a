/*
 * Serializable record of one domain tab; Gson's SerializedName maps the JSON keys index, domain,
 * name, active_icon and icon onto these property names.
 */
package cn.evbetec.app.core

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AppTab(
    /**
     * 域名索引
     */
    @SerializedName("index")
    val domainIndex: Int,
    /**
     * 域名
     */
    @SerializedName("domain")
    val domainHost: String,
    /**
     * 域名名称
     */
    @SerializedName("name")
    val domainText: String,
    /**
     * 域名选中图标
     */
    @SerializedName("active_icon")
    val domainTabSelected: String,
    /**
     * 域名未选中图标
     */
    @SerializedName("icon")
    val domainTabUnselected: String,
) : Serializable
