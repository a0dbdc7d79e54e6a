package zw.jsbridge

import android.app.Application
import zw.jsbridge.provider.IAppInfoProvider

/** App-wide values of the JS bridge: the application, its install channel and the app-info provider. */
object Bridger {

    lateinit var application: Application
        private set

    private var packageChannel = PackageChannel("", "")

    private var appInfoProvider: IAppInfoProvider? = null

    @JvmStatic
    fun init(application: Application, channel: PackageChannel) {
        this.application = application
        packageChannel = channel
    }

    @JvmStatic
    fun getPackageChannel(): PackageChannel = packageChannel

    @JvmStatic
    fun setPackageChannel(channel: PackageChannel) {
        packageChannel = channel
    }

    @JvmStatic
    fun getAppInfoProvider(): IAppInfoProvider? = appInfoProvider

    @JvmStatic
    fun setAppInfoProvider(provider: IAppInfoProvider) {
        appInfoProvider = provider
    }
}
