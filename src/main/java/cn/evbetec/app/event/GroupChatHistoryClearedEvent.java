/*
 * Immutable event carrying only the int id of the group whose history was cleared.
 */
package cn.evbetec.app.event;

/**
 * 群聊历史记录清空事件
 */
public final class GroupChatHistoryClearedEvent {
    /** 群聊ID */
    private final int groupId;

    public GroupChatHistoryClearedEvent(int groupId) {
        this.groupId = groupId;
    }

    public final int getGroupId() {
        return groupId;
    }
}
