/*
 * Orders chat log responses by timestamp; compareValues puts null (a null item or a null
 * timestamp) before any value.
 */
package cn.evbetec.app.ui.activity.group.msgs

import cn.evbetec.app.data.ChatLogResp
import kotlin.comparisons.compareValues

class ChatLogTimestampComparator : Comparator<ChatLogResp?> {

    override fun compare(a: ChatLogResp?, b: ChatLogResp?): Int {
        return compareValues(a?.timestamp, b?.timestamp)
    }
}
