package cn.evbetec.app.core

import app.config.AppBuildConfig

/**
 * desc   : app 配置类
 */
object AppConfig {

    /** 版本名 */
    val versionName: String =
        AppBuildConfig.VERSION_NAME

    /** 版本号 */
    val versionCode: Int =
        AppBuildConfig.VERSION_CODE

    /** 是否为开发模式 */
    val isDev: Boolean =
        false

    /** 是否为生产模式 */
    val isProduct: Boolean =
        true

    /**
     * 是否为单机版应用
     */
    val isSingleHost: Boolean =
        AppBuildConfig.APP_SINGLE_HOST

    /**
     * 是否屏蔽审核功能
     */
    val isBlockReview: Boolean =
        AppBuildConfig.APP_BLOCK_REVIEW

    /** 是否为预发布 */
    val isPreRelease: Boolean =
        AppBuildConfig.APP_PRE_RELEASE

    /** 是否为调试模式 */
    val isDebug : Boolean =
        AppBuildConfig.DEBUG

    /** 是否输出日志 */
    val isLogEnable : Boolean =
        AppBuildConfig.LOG_ENABLE

    /** 是否打印日志, 与 isLogEnable 一致 */
    val isLogPrinting: Boolean =
        isLogEnable

    /** 构建版本类型 */
    val buildType: String =
        AppBuildConfig.BUILD_TYPE

    /** 构建的包名 */
    val packageName: String =
        AppBuildConfig.APPLICATION_ID

    /**
     * bugly 的 id
     */
    val buglyId: String =
        AppBuildConfig.BUGLY_ID

    /**
     * 启动页地址
     */
    val appSplashUrl: String =
        AppBuildConfig.APP_SPLASH_URL

    /**
     * 服务器 host
     */
    val hostUrl: String get() =
        HostSetting.apply("https://api.example")

    /**
     * 应用名
     */
    val appName: String =
        AppBuildConfig.APP_NAME

    /**
     * 应用隐私 url
     */
    val appPrivacyUrl: String get() =
        HostSetting.apply(AppBuildConfig.APP_PRIVACY_URL)

    /**
     * 应用 ICP
     */
    val appICP: String =
        "ICP备00000000号-1"

}
