/*
 * Immutable event wrapping a nullable Integer friend id; callers must handle null before unboxing
 * the value from getFriendId.
 */
package cn.evbetec.app.event;

import org.jetbrains.annotations.Nullable;

public final class NotFriendEvent {
    @Nullable
    private final Integer friendId;

    public NotFriendEvent(@Nullable Integer friendId) {
        this.friendId = friendId;
    }

    @Nullable
    public final Integer getFriendId() {
        return friendId;
    }
}
