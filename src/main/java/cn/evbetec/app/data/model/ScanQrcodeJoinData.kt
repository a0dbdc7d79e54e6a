package cn.evbetec.app.data.model

import com.google.gson.annotations.SerializedName

// 解析二维码扫描邀请结果
data class ScanQrcodeJoinData(@SerializedName("inviterId") val inviterId:Int?,
                              @SerializedName("inviteeId") val inviteeId:Int)
