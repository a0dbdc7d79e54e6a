/*
 * Carries one int group id, fixed at construction and read back through getGroupId.
 */
package cn.evbetec.app.event;

/**
 * 群成员列表更新事件
 */
public final class GroupMemberListUpdateEvent {
    private final int groupId;

    public GroupMemberListUpdateEvent(int groupId) {
        this.groupId = groupId;
    }

    public final int getGroupId() {
        return groupId;
    }
}
