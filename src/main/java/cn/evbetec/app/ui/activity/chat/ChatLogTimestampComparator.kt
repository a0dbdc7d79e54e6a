/*
 * Orders chat log responses by timestamp, oldest first, so a sort with it puts earlier messages
 * first.
 */
package cn.evbetec.app.ui.activity.chat

import cn.evbetec.app.data.ChatLogResp

/**
 * 自定义比较器：按时间戳从旧到新排序
 */
class ChatLogTimestampComparator : Comparator<ChatLogResp> {
    override fun compare(a: ChatLogResp, b: ChatLogResp): Int {
        return compareValues(a.timestamp, b.timestamp) // 升序比较
    }
}
