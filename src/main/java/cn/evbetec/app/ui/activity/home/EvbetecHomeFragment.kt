/*
 * Base fragment for home pages that drives a three-icon bottom bar. A tap on the chat, contact or
 * mine icon is posted to the default EventBus as an EvbetecClickEvent instead of switching pages
 * here. selectBottomTab swaps the icons for a given index. Any icon missing from the layout is
 * skipped and logged instead of causing a failure.
 */
package cn.evbetec.app.ui.activity.home

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import cn.evbetec.app.R
import cn.evbetec.app.core.TitleBarFragment
import cn.evbetec.app.event.EvbetecClickAction
import cn.evbetec.app.event.EvbetecClickEvent
import cn.evbetec.app.biz.fd as logD
import com.hjq.bar.TitleBar
import org.greenrobot.eventbus.EventBus

abstract class EvbetecHomeFragment: TitleBarFragment<EvbetecActivity>() {

    open val llChat: LinearLayout? by lazy { findViewById<LinearLayout>(R.id.ll_chat) }

    /**
     * setSelected and setUnselected do the same thing: set the image if the view is found,
     * otherwise log the id. Only their log text differs.
     */
    private fun setSelected(viewId: Int, resId: Int) {
        findViewById<ImageView>(viewId)?.let {
            it.setImageResource(resId)
        } ?: run {
            logD("setSelected 未找到视图，viewId: $viewId")
        }
    }

    private fun setUnselected(viewId: Int, resId: Int) {
        findViewById<ImageView>(viewId)?.let {
            it.setImageResource(resId)
        } ?: run {
            logD("setUnselected 未找到视图，viewId: $viewId")
        }
    }

    /**
     * Index 0 is chat, 1 is contact and 2 is mine. For index 1, the contact icon gets its selected
     * image and chat and mine get their unselected ones. Any other index leaves all three icons
     * unchanged.
     */
    fun selectBottomTab(index: Int) {
        logD("setChatLayoutVisibility index: $index")
        when (index) {
            0 -> {
                setSelected(R.id.iv_chat, R.drawable.home_chat_selected)
                setUnselected(R.id.iv_contact, R.drawable.home_contact_unselected)
                setUnselected(R.id.iv_mine, R.drawable.home_mine_unselected)
            }
            1 -> {
                setSelected(R.id.iv_contact, R.drawable.home_contact_selected)
                setUnselected(R.id.iv_chat, R.drawable.home_chat_unselected)
                setUnselected(R.id.iv_mine, R.drawable.home_mine_unselected)
            }
            2 -> {
                setSelected(R.id.iv_mine, R.drawable.home_mine_selected)
                setUnselected(R.id.iv_chat, R.drawable.home_chat_unselected)
                setUnselected(R.id.iv_contact, R.drawable.home_contact_unselected)
            }
            else -> {}
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each listener is attached only if its view exists. A missing icon gets no handler and is
        // not logged here.
        findViewById<ImageView>(R.id.iv_chat)?.setOnClickListener {
            EventBus.getDefault().post(EvbetecClickEvent(EvbetecClickAction.CLICK_CHAT))
        }
        findViewById<ImageView>(R.id.iv_contact)?.setOnClickListener {
            EventBus.getDefault().post(EvbetecClickEvent(EvbetecClickAction.CLICK_CONTACT))
        }
        findViewById<ImageView>(R.id.iv_mine)?.setOnClickListener {
            EventBus.getDefault().post(EvbetecClickEvent(EvbetecClickAction.CLICK_MINE))
        }
        // Only logs. Nothing in this method depends on the title bar.
        if (getTitleBar() == null) {
            logD("getTitleBar() 返回 null，无法设置点击监听器")
        }
    }

    override fun isStatusBarEnabled(): Boolean {
        // Returns the opposite of the base class's answer, so this fragment's status bar setting
        // is always the inverse of the default.
        return !super.isStatusBarEnabled()
    }

    override fun onLeftClick(titleBar: TitleBar) {
        super.onLeftClick(titleBar)
        logD("标题栏左侧点击事件")
    }

    override fun onRightClick(titleBar: TitleBar) {
        super.onRightClick(titleBar)
        logD("标题栏右侧点击事件")
    }

    override fun onTitleClick(titleBar: TitleBar) {
        super.onTitleClick(titleBar)
        logD("标题栏标题点击事件")
    }


}
