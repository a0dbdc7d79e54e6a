/*
 * Home screen that holds one HomeHostFragment in fl_home_host. The fragment points at
 * AppConfigVersion.INSTANCE's reviewHost while isReview is set, otherwise at its host. initData
 * reads the push payload through the base class, and URL change events are only logged.
 */
package cn.evbetec.app.ui.activity.evbetec.homehost

import android.app.Activity
import android.content.Context
import android.content.Intent
import cn.evbetec.app.R
import cn.evbetec.app.biz.fd
import cn.evbetec.app.core.AppConfigVersion
import cn.evbetec.app.core.BasicHomeActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import zw.jsbridge.event.UrlChangeEvent

/**
 * Home used when the remote config has no tabs: one full-screen web page of the config's host
 * (the review host while the app is in review).
 */
class HomeHostActivity : BasicHomeActivity() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, HomeHostActivity::class.java)
            // A new task is needed when the caller isn't an Activity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.home_host_activity

    override fun initView() {
        // After a recreation the fragment manager has already restored the fragment, so no second
        // fragment with a fresh host URL is added on top of it.
        if (supportFragmentManager.findFragmentById(R.id.fl_home_host) != null) return
        val config = AppConfigVersion.INSTANCE
        val host = if (config.isReview) config.reviewHost else config.host
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_home_host, HomeHostFragment.newInstance(host))
            .commit()
    }

    override fun initData() {
        getGtPushPayload()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUrlChangeEvent(event: UrlChangeEvent) {
        fd("主页 URL 变化: ${event.hostUrl} -> ${event.newUrl}")
    }
}
