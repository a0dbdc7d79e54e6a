package cn.evbetec.app.ui.activity.chat

import cn.evbetec.app.data.ChatLogResp

class ChatDetailViewModel {
    /**
     * Ascending by timestamp, so sorting puts the oldest log first.
     */
    class ChatLogTimestampComparator : Comparator<ChatLogResp> {
        override fun compare(a: ChatLogResp, b: ChatLogResp): Int {
            return compareValues(a.timestamp, b.timestamp)
        }
    }
}
