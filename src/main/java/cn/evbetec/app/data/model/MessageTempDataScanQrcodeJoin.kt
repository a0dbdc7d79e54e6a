/*
 * Pairs a message type name with its scan-QR-code join payload, mapped by Gson.
 */
package cn.evbetec.app.data.model

import com.google.gson.annotations.SerializedName

data class MessageTempDataScanQrcodeJoin(
    @SerializedName("msgType")
    val msgType: String,

    @SerializedName("data")
    val data: ScanQrcodeJoinData
)
