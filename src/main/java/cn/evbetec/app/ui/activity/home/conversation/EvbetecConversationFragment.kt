/*
 * Chat tab of the Evbetec home. On first creation it puts a ConversationFragment into
 * fl_evbetec_conversation as a child fragment, and initData marks bottom tab 0 as selected.
 */
package cn.evbetec.app.ui.activity.home.conversation

import cn.evbetec.app.R
import cn.evbetec.app.ui.activity.home.EvbetecHomeFragment
import cn.evbetec.app.ui.activity.xhome.conversation.ConversationFragment

/**
 * Chat page of the Evbetec home: the conversation list above the shared chat/contact/mine bar.
 */
class EvbetecConversationFragment : EvbetecHomeFragment() {

    companion object {
        fun newInstance(): EvbetecConversationFragment = EvbetecConversationFragment()
    }

    override fun getLayoutId(): Int = R.layout.evbetec_conversation_fragment

    override fun initView() {
        // A child fragment restored after recreation is reused, so two conversation lists never
        // stack.
        if (childFragmentManager.findFragmentById(R.id.fl_evbetec_conversation) == null) {
            childFragmentManager.beginTransaction().replace(R.id.fl_evbetec_conversation, ConversationFragment()).commit()
        }
    }

    override fun initData() {
        selectBottomTab(0)
    }
}
