/*
 * Immutable event holding an optional friend id and an optional type string; both may be null, so
 * readers of getFriendId must check before unboxing to int.
 */
package cn.evbetec.app.event;

import org.jetbrains.annotations.Nullable;

public final class FriendApplyAcceptEvent {
    @Nullable
    private final Integer friendId;
    @Nullable
    private final String type;

    public FriendApplyAcceptEvent(@Nullable Integer friendId, @Nullable String type) {
        this.friendId = friendId;
        this.type = type;
    }

    @Nullable
    public final Integer getFriendId() {
        return friendId;
    }

    @Nullable
    public final String getType() {
        return type;
    }
}
