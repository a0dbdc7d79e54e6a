/*
 * Sets up process-wide state for the application: onCreate runs initSdk, then initPrivateSdk.
 * initSdk wires the event bus, UI defaults, toasts, storage, HTTP, Gson error reporting, logging
 * and a default-network callback. initPrivateSdk configures the JS bridge, and it starts crash
 * reporting and push only when AppUserManager records privacy consent. The companion object holds
 * shared mutable state (INSTANCE, clientId, versionConfig, appScope) that other code reads
 * statically. INSTANCE is assigned at the start of initSdk, so every companion method that uses it
 * must run afterwards. The Application also acts as a ViewModelStoreOwner, and memory callbacks
 * are forwarded to Glide.
 */
package cn.evbetec.app.core

import android.app.Application
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import app.config.AppSubscriberIndex
import cn.evbetec.app.R
import cn.evbetec.app.biz.AppUserManager
import cn.evbetec.app.biz.fd
import cn.evbetec.app.event.NetworkOfflineEvent
import cn.evbetec.app.http.NetConfig
import cn.evbetec.app.http.glide.GlideApp
import cn.evbetec.app.other.DebugTagTree
import cn.evbetec.app.other.DefaultTitleBarStyle
import cn.evbetec.app.other.RoundedBlackToastStyle
import cn.evbetec.app.other.SmartBallPulseFooter
import cn.evbetec.app.other.ToastLogInterceptor
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonToken
import com.hjq.bar.TitleBar
import com.hjq.gson.factory.GsonFactory
import com.hjq.gson.factory.ParseExceptionCallback
import com.hjq.toast.Toaster
import com.hjq.widget.util.ActivityManager
import com.igexin.sdk.PushManager
import com.king.kvcache.KVCache
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mmkv.MMKV
import com.zx.sdk.api.ZXManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import org.greenrobot.eventbus.EventBus
import timber.log.Timber
import zw.jsbridge.Bridger
import zw.jsbridge.PackageChannel
import zw.jsbridge.provider.IAppInfoProvider
import zw.jsbridge.x5.X5WebViewManager

class App: Application(), ViewModelStoreOwner {

    // 应用级别的ViewModelStore，用于共享ViewModel
    private val appViewModelStore by lazy { ViewModelStore() }
    
    /**
     * Returning the one lazily created store means every ViewModelProvider that uses the App as
     * owner shares a single set of ViewModels for the life of the process; nothing here ever
     * clears it.
     */
    override val viewModelStore: ViewModelStore
        get() = appViewModelStore

    /**
     * Checks whether the current process name ends with ":pushservice". A null name or any thrown
     * Exception counts as not the push process, so onCreate then goes ahead with the WebView
     * preload.
     */
    private fun isPushProcess(): Boolean {
        return try {
            val processName = Application.getProcessName()
            processName?.endsWith(":pushservice") ?: false
        } catch (e: Exception) {
            false
        }
    }
    
    companion object {
        @Volatile
        var versionConfig: ChannelVersionAppConfig =ChannelVersionAppConfig()

        /**
         * Filled by initGetuiSdk with the push client id, so it keeps its initial value until
         * consent has been given and that call reaches the assignment.
         */
        var clientId =""

        var isEvbetec=false

        // 应用协程作用域
        val appScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

        /**
         * Set only inside initSdk by casting the passed Application. Reading it before then throws
         * UninitializedPropertyAccessException, and passing an Application that is not App throws
         * ClassCastException.
         */
        lateinit var INSTANCE: App
            private set

        /**
         * installDefaultEventBus can run only once per process and throws if a default bus already
         * exists, so initSdk must be called exactly once. The bus is installed before the network
         * callback below, which posts to it.
         */
        fun initSdk(application: Application) {
            INSTANCE = application as App

            // 注册事件总线（带索引，优化性能）
            EventBus.builder()
                .addIndex(AppSubscriberIndex())
                .installDefaultEventBus()

            // 初始化样式
            TitleBar.setDefaultStyle(DefaultTitleBarStyle())

            // 设置全局的下拉刷新
            SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ ->
                val materialHeader = MaterialHeader(context)
                // The spread passes a one-element int array, so the refresh spinner cycles through
                // just the accent colour.
                materialHeader.setColorSchemeColors(*intArrayOf(
                    ContextCompat.getColor(context, R.color.widget_common_accent_color))) // 主题颜色
                materialHeader
            }
            // 设置全局的加载更多
            SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ ->
                SmartBallPulseFooter(context) // 球脉冲加载样式
            }
            // 设置全局初始化器
            SmartRefreshLayout.setDefaultRefreshInitializer { _, layout ->
                layout.setEnableHeaderTranslationContent(true).setEnableFooterTranslationContent(true).setEnableFooterFollowWhenNoMoreData(true).setEnableLoadMoreWhenContentNotFull(false).setEnableOverScrollDrag(false)
            }

            // 初始化吐司
            Toaster.init(application,RoundedBlackToastStyle())
            // 设置调试模式
            Toaster.setDebugMode(AppConfig.isDebug)
            // 设置 Toast 拦截器
            Toaster.setInterceptor(ToastLogInterceptor())

            // 注册 ActivityManager
            com.hjq.widget.util.ActivityManager.getInstance().init(application);

            // 初始化 MMKV
            MMKV.initialize(application);

            // 初始化 KV 缓存框架
            KVCache.initialize(application, "MMKVCache")

            // 初始化网络请求框架
            NetConfig.initEasyHttp(application);

            // 配置 Gson 解析出现异常的回调
            GsonFactory.setParseExceptionCallback(object : ParseExceptionCallback {

                /**
                 * 处理 Gson 解析异常
                 */
                private fun handlerGsonParseException(message:String) {
                    // 未同意隐私政策时不上报
                    if (AppUserManager.isPrivacyPolicyAgreed) {
                        // Reached only after privacy consent. The parse problem is wrapped in an
                        // IllegalArgumentException and reported as a caught exception instead of
                        // being thrown.
                        CrashReport.postCatchedException(IllegalArgumentException(message))
                    }
                }

                override fun onParseListItemException(typeToken: TypeToken<*>, fieldName: String, listItemJsonToken: JsonToken) {
                    // The message names the type token, then "#" and the field name, then the
                    // JsonToken kind the server actually sent for the list item.
                    handlerGsonParseException("解析 List 异常：$typeToken#$fieldName，后台返回的条目类型为：$listItemJsonToken")
                }

                override fun onParseMapItemException(typeToken: TypeToken<*>, fieldName: String, mapItemKey: String, mapItemJsonToken: JsonToken) {
                    handlerGsonParseException("解析 Map 异常：$typeToken#$fieldName，mapItemKey = $mapItemKey" + "，后台返回的条目类型为：$mapItemJsonToken")
                }

                override fun onParseObjectException(typeToken: TypeToken<*>, fieldName: String, jsonToken: JsonToken) {
                    handlerGsonParseException("解析对象析异常：$typeToken#$fieldName，后台返回的类型为：$jsonToken")
                }
            })

            // 初始化日志框架
            if (AppConfig.isLogEnable) {
                // Timber ignores log calls until a tree is planted, so with logging disabled all
                // Timber output is dropped.
                Timber.plant(DebugTagTree())
            }

            //注册网络状态监听
            ContextCompat.getSystemService(application, ConnectivityManager::class.java)
                ?.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {

                    // Both callbacks act only when the top activity is a LifecycleOwner in the
                    // RESUMED state. A network change while no page is resumed therefore produces
                    // neither a toast nor a NetworkOfflineEvent.
                    override fun onAvailable(network: Network) {
                        val activity = ActivityManager.getInstance().topActivity
                        if (activity !is LifecycleOwner ||
                            activity.lifecycle.currentState != Lifecycle.State.RESUMED) {
                            // 只有在前台的页面才会提示网络连接成功的 Toast
                            return
                        }
                        Toaster.show(R.string.common_network_reconnect)
                        // false here marks the network as available again, for subscribers on the
                        // default bus.
                        EventBus.getDefault().post(NetworkOfflineEvent(false))
                    }

                    override fun onLost(network: Network) {
                        val activity = ActivityManager.getInstance().topActivity
                        if (activity !is LifecycleOwner ||
                            activity.lifecycle.currentState != Lifecycle.State.RESUMED) {
                            // 只有在前台的页面才会提示网络连接失败的 Toast
                            return
                        }
                        Toaster.show(R.string.common_network_error)
                        // true marks the connection as lost.
                        EventBus.getDefault().post(NetworkOfflineEvent(true))
                    }
                })
        }

        /**
         * 预初始化个推推送 SDK
         */
        fun preinitPushSdk(){
            fd("Getui zx version  = ${ZXManager.getVersion()}")
            fd("Getui initializing sdk...")
            // preInit receives INSTANCE, so this method must not run before initSdk.
            PushManager.getInstance().preInit(INSTANCE)
        }

        /**
         * 初始化个推推送 SDK（需要隐私政策同意）
         */
        fun initGetuiSdk() {

            preinitPushSdk()

            // initialize always follows preInit within the same call, so each call of initGetuiSdk
            // repeats both steps.
            PushManager.getInstance().initialize(INSTANCE)

            try{
                // An exception thrown by getClientid is caught and logged, and the assignments
                // below are then skipped, leaving both client id fields at their earlier values.
                val getuiClientId = PushManager.getInstance().getClientid(INSTANCE)
                // The id is kept both here and in AppUserManager, and the two are only in step
                // when both assignments run.
                clientId = getuiClientId
                fd("Getui CID: $getuiClientId")
                AppUserManager.clientId = getuiClientId
                fd("App version: ${AppConfig.versionName}(${AppConfig.versionCode})")
                fd("Device brand: ${Build.BRAND}, model: ${Build.MODEL}")
            }catch (e:Exception){
                fd("Failed to get Getui user info: ${e.message}")
            }
        }

        /**
         * 初始化隐私敏感的第三方SDK（需要等待用户同意隐私政策）
         */
        fun initPrivateSdk(application: Application) {
            // 只采集华为推送通道标志
            val channel = "1"
            if (channel.isNotEmpty()) {
                Bridger.setPackageChannel(PackageChannel("huawei", "1"))
            }else{
                Bridger.setPackageChannel( PackageChannel("huawei", "1"))
            }
            // 第一步：初始化 JSBridge 框架
            fd("初始化 JSBridge")
            // Bridger.init reads back the channel set just above, so setPackageChannel has to come
            // first.
            Bridger.init(application, Bridger.getPackageChannel())
            //设置应用信息提供者
            Bridger.setAppInfoProvider(object : IAppInfoProvider {
                // Read on every call, so a later change to AppConfigVersion.INSTANCE.isReview takes effect
                // without re-registering.
                override fun isReview(): Boolean {
                    return AppConfigVersion.INSTANCE.isReview
                }
            })

            // Consent is read once per call. If the user agrees later, crash reporting and push
            // start only when this method, or the calls in the branch below, run again.
            val isAgreedPolicy = AppUserManager.isPrivacyPolicyAgreed
            fd("isAgreedPolicy = $isAgreedPolicy")

            if (isAgreedPolicy) {
                // 初始化 Bugly
                // Bugly debug mode follows AppConfig.isDebug.
                CrashReport.initCrashReport(application, AppConfig.buglyId, AppConfig.isDebug)
                // 初始化个推推送
                initGetuiSdk()
            }
        }
    }

    /**
     * Runs in every process of the app, including the push service process, so initSdk and
     * initPrivateSdk execute there as well; only the WebView preload is skipped for it.
     */
    override fun onCreate() {
        super.onCreate()
        // 初始化SDK - 系统组件初始化（不依赖隐私政策）
        initSdk(this)
        
        // 初始化私有SDK - 传递Application实例（隐私敏感SDK需要等待用户同意）
        initPrivateSdk(this)

        // 预加载 WebView（如果不是推送进程）
        if (!isPushProcess()) {
            // Preloads one WebView instance ahead of the first page that needs it.
            X5WebViewManager.getInstance(this).preloadWebViews(1)
        } else {
            fd("Push process, not preload WebView")
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Lets Glide release cached memory when the system reports low memory.
        GlideApp.get(this).onLowMemory()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // The trim level is passed to Glide unchanged, so it decides how much to release at each
        // level.
        GlideApp.get(this).onTrimMemory(level)
    }

}
