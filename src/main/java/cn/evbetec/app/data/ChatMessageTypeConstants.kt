/*
 * Holds integer content-type codes as constants in a private class's companion object; each value
 * equals the type of the matching MessageType entry, with -1 for not found and 100 for system
 * messages.
 */
package cn.evbetec.app.data

private class ChatMessageTypeConstants {
    companion object {
        const val CONTENT_TYPE_NOT_FOUND = -1
        const val CONTENT_TYPE_TEXT = 1
        const val CONTENT_TYPE_GROUP_POST_TEXT = 11
        const val CONTENT_TYPE_IMG = 2
        const val CONTENT_TYPE_GROUP_POST_IMG = 21
        const val CONTENT_TYPE_MULTI_PIC = 3
        const val CONTENT_TYPE_GROUP_POST_MULTI_PIC = 31
        const val CONTENT_TYPE_GROUP_PULLETIN = 4
        const val CONTENT_TYPE_SHAI_DAN_VIDEO_MSG = 5
        const val CONTENT_TYPE_MATCH_LIVE_MSG = 6
        const val CONTENT_TYPE_SYS_MSG = 100

    }
}
