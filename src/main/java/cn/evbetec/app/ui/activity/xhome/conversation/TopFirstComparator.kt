/*
 * Orders conversations by isTop alone, with the higher value (true for a boolean) first. Ties
 * return 0 for a chained comparator to decide.
 */
package cn.evbetec.app.ui.activity.xhome.conversation

import cn.evbetec.app.data.entity.IMChatConversation
import kotlin.comparisons.compareValues

class TopFirstComparator : Comparator<IMChatConversation> {
    override fun compare(o1: IMChatConversation, o2: IMChatConversation): Int {
        return compareValues(o2.isTop, o1.isTop) // 置顶的排在前
    }
}
