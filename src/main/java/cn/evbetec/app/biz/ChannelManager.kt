/*
 * Records the distribution channel as a name and number pair in Bridger's shared package channel.
 * initChannel, the public entry, sets a fixed "huawei"/"1" pair and returns. The private helpers
 * each read a channel string from a vendor SDK and record it under their own name. When the
 * ByteDance helper finds a non-empty channel, it also starts ByteDance conversion tracking and
 * AppLog.
 */
package cn.evbetec.app.biz

import android.app.Application

import com.bytedance.ads.convert.BDConvert
import com.bytedance.ads.convert.hume.readapk.HumeSDK
import com.bytedance.applog.AppLog
import com.bytedance.applog.InitConfig

import kuaishou.NoOpUriBlockFail

import tencent.NoOpUriBlockFail as TencentNoOpUriBlockFail

import zw.jsbridge.Bridger
import zw.jsbridge.PackageChannel

class ChannelManager {
    companion object {
        private fun initByteDanceChannel(application: Application) {
            // The !! throws if the SDK returns null; an empty string instead records an empty
            // channel and returns before any SDK is started.
            val channel = HumeSDK.getChannel(application)!!
            if (channel.isEmpty()) {
                Bridger.setPackageChannel(PackageChannel("",""))
                return
            }
            Bridger.setPackageChannel(PackageChannel("douyin", channel))
            fd("bytedance channel --> ${Bridger.getPackageChannel().num}")
            // The channel is read back from Bridger rather than from the local value, so whether
            // the SDKs start depends on what Bridger holds after the set above.
            if (Bridger.getPackageChannel().name.isNotEmpty() &&
                Bridger.getPackageChannel().num.isNotEmpty()) {
                if (Bridger.getPackageChannel().name == "douyin") {
                    val initConfig: InitConfig = InitConfig(
                        "",
                        Bridger.getPackageChannel().num
                    )
                    initConfig.setUriConfig(0)
                    initConfig.setImeiEnable(false) // 关闭IMEI采集
                    initConfig.setAutoTrackEnabled(false) // 关闭无埋点事件的采集
                    initConfig.setAndroidIdEnabled(true) // 开启androidid采集
                    initConfig.setLogEnable(false)
                    AppLog.setEncryptAndCompress(true)
                    initConfig.setEnablePlay(true)
                    // BDConvert gets the AppLog instance before AppLog.init runs, and auto start
                    // is turned off on the config that init receives.
                    BDConvert.getInstance().init(application, AppLog.getInstance())
                    initConfig.setAutoStart(false)
                    AppLog.init(application, initConfig)
                }
            }
        }

        private fun initKuaishouChannel(application: Application) {
            val channel = NoOpUriBlockFail.getChannel(application)
            // As with the other helpers, a null channel makes !! throw NullPointerException.
            Bridger.setPackageChannel(PackageChannel("kuaishou", channel!!))
        }

        private fun initTencentChannel(application: Application) {
            val channel = TencentNoOpUriBlockFail.getChannel(application)
            Bridger.setPackageChannel(PackageChannel("tencent", channel!!))
        }

        fun initChannel(application: Application) {
            fd("channelProvider,channelNumber = huawei,1")
            if("1".isNotEmpty()){
                Bridger.setPackageChannel(PackageChannel("huawei","1"))
                return
            }
            Bridger.setPackageChannel(PackageChannel("huawei","1"))
        }
    }
}
