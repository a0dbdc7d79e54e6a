/*
 * Process-wide state of the JS bridge: the Application, the current PackageChannel, an optional
 * IAppInfoProvider and a map from handler names to handlers. init must run before any BridgeTiny
 * is built, because each BridgeTiny copies getHandlers into its web view at construction. A
 * handler registered later only reaches web views created after that. The map keeps insertion
 * order, and registering an existing name replaces its handler in the same position.
 */
package zw.jsbridge

import android.app.Application
import zw.jsbridge.bridgehandler.SaveImageBridgeHandler
import zw.jsbridge.bridgehandler.ScanQRCodeBridgeHandler
import zw.jsbridge.bridgehandler.SetThemeBridgeHandler
import zw.jsbridge.bridgehandler.ShareBridgeHandler
import zw.jsbridge.bridgehandler.ToastBridgeHandler
import zw.jsbridge.bridgehandler.appinfo.AppIsReviewBridgeHandler
import zw.jsbridge.bridgehandler.appinfo.AppPrivacyBridgeHandler
import zw.jsbridge.bridgehandler.appinfo.AppQuitBridgeHandler
import zw.jsbridge.bridgehandler.appinfo.GetAppInfoBridgeHandler
import zw.jsbridge.bridgehandler.appinfo.GetAppInfoPrivacyBridgeHandler
import zw.jsbridge.bridgehandler.appinfo.GetChannelBridgeHandler
import zw.jsbridge.bridgehandler.bytedance.GetByteDanceEventBridgeHandler
import zw.jsbridge.bridgehandler.bytedance.GetByteDancePurchaseEventBridgeHandler
import zw.jsbridge.bridgehandler.bytedance.GetByteDanceRegisterEventBridgeHandler
import zw.jsbridge.bridgehandler.notification.NotificationAuthBridgeHandler
import zw.jsbridge.bridgehandler.notification.NotificationClearBridgeHandler
import zw.jsbridge.bridgehandler.notification.NotificationMessageBridgeHandler
import zw.jsbridge.bridgehandler.notification.NotificationSendBridgeHandler
import zw.jsbridge.core.BridgeHandler
import zw.jsbridge.provider.IAppInfoProvider

/** App-wide values of the JS bridge: the application, its install channel, the app-info provider and the handlers every web view answers with. */
object Bridger {

    /**
     * Only init sets this; reading it before init throws UninitializedPropertyAccessException.
     */
    lateinit var application: Application
        private set

    private var packageChannel = PackageChannel("", "")

    /**
     * Stays null until setAppInfoProvider is called, because init does not set it, so callers of
     * getAppInfoProvider must handle null.
     */
    private var appInfoProvider: IAppInfoProvider? = null

    private val handlers = LinkedHashMap<String, BridgeHandler>()

    @JvmStatic
    fun init(application: Application, channel: PackageChannel) {
        this.application = application
        packageChannel = channel
        // One instance answers under two names, so both names share any state it holds.
        val appInfo = GetAppInfoBridgeHandler()
        registerHandler(GetAppInfoBridgeHandler.HANDLER_NAME_APP_INFO, appInfo)
        registerHandler(GetAppInfoBridgeHandler.HANDLER_NAME_GET_APP_INFO, appInfo)
        // Each remaining handler gets its own instance under its HANDLER_NAME. If two of these
        // names were equal, the later registration would replace the earlier one.
        registerHandler(GetChannelBridgeHandler.HANDLER_NAME, GetChannelBridgeHandler())
        registerHandler(AppIsReviewBridgeHandler.HANDLER_NAME, AppIsReviewBridgeHandler())
        registerHandler(GetAppInfoPrivacyBridgeHandler.HANDLER_NAME, GetAppInfoPrivacyBridgeHandler())
        registerHandler(AppPrivacyBridgeHandler.HANDLER_NAME, AppPrivacyBridgeHandler())
        registerHandler(AppQuitBridgeHandler.HANDLER_NAME, AppQuitBridgeHandler())
        registerHandler(SetThemeBridgeHandler.HANDLER_NAME, SetThemeBridgeHandler())
        registerHandler(ToastBridgeHandler.HANDLER_NAME, ToastBridgeHandler())
        registerHandler(ShareBridgeHandler.HANDLER_NAME, ShareBridgeHandler())
        registerHandler(SaveImageBridgeHandler.HANDLER_NAME, SaveImageBridgeHandler())
        registerHandler(ScanQRCodeBridgeHandler.HANDLER_NAME, ScanQRCodeBridgeHandler())
        registerHandler(NotificationAuthBridgeHandler.HANDLER_NAME, NotificationAuthBridgeHandler())
        registerHandler(NotificationSendBridgeHandler.HANDLER_NAME, NotificationSendBridgeHandler())
        registerHandler(NotificationMessageBridgeHandler.HANDLER_NAME, NotificationMessageBridgeHandler())
        registerHandler(NotificationClearBridgeHandler.HANDLER_NAME, NotificationClearBridgeHandler())
        registerHandler(GetByteDanceEventBridgeHandler.HANDLER_NAME, GetByteDanceEventBridgeHandler())
        registerHandler(GetByteDancePurchaseEventBridgeHandler.HANDLER_NAME, GetByteDancePurchaseEventBridgeHandler())
        registerHandler(GetByteDanceRegisterEventBridgeHandler.HANDLER_NAME, GetByteDanceRegisterEventBridgeHandler())
    }

    @JvmStatic
    fun registerHandler(name: String, handler: BridgeHandler) {
        handlers[name] = handler
    }

    @JvmStatic
    fun getHandlers(): Map<String, BridgeHandler> = handlers

    @JvmStatic
    fun getPackageChannel(): PackageChannel = packageChannel

    @JvmStatic
    fun setPackageChannel(channel: PackageChannel) {
        // Overrides the channel passed to init.
        packageChannel = channel
    }

    @JvmStatic
    fun getAppInfoProvider(): IAppInfoProvider? = appInfoProvider

    @JvmStatic
    fun setAppInfoProvider(provider: IAppInfoProvider) {
        appInfoProvider = provider
    }
}
