/*
 * Holds the state shared by the home activities: the bound MessageService and the pager and
 * navigation adapters. All three are null until they are set.
 */
package cn.evbetec.app.ui.activity.home

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import cn.evbetec.app.core.BasicAppActivity
import cn.evbetec.app.biz.fd as logD
import cn.evbetec.app.core.MessageService
import cn.evbetec.app.ui.adapter.NavigationAdapter
import com.hjq.base.BaseFragment
import com.hjq.base.FragmentPagerAdapter

abstract class HomeBasicActivity : BasicAppActivity() {

    var messageService: MessageService? = null

    var pagerAdapter: FragmentPagerAdapter<BaseFragment<*>>? = null

    var navigationAdapter: NavigationAdapter? = null

    val serviceConnection: ServiceConnection = object: ServiceConnection{
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // Assumes the binder is a MessageService.LocalBinder. Any other binder, or a null one,
            // makes this cast throw.
            messageService = (binder as MessageService.LocalBinder).getService()
            logD("MessageService connected")
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // Cleared on disconnect, so messageService needs a null check before each use.
            messageService = null
            logD("MessageService disconnected")
        }
    }
}
