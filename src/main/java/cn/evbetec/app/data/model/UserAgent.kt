package cn.evbetec.app.data.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * 账户权限
 */
@Parcelize
data class UserAgent(val Id:Int,val DisableFollow:Boolean,val RefuseSaleTicket:Boolean,
                     val NickName:String,val HeadUrl:String,
                     val CanSelling:Boolean,
                     val ShopStatus:String,
                     val AvgScore:Double,
                     val PlayerApi:String) :Parcelable
