/*
 * Request for /IMUserFriend/RemoveFriend that carries the id of the friend to remove.
 */
package cn.evbetec.app.http.api;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class IMUserFriend_RemoveFriend implements IRequestApi {

    @Nullable
    private Integer friendId;

    @Override
    @NotNull
    public String getApi() {
        return "/IMUserFriend/RemoveFriend";
    }

    /**
     * Returns null until an id is set, and the setter accepts null to clear it again.
     */
    @Nullable
    public final Integer getFriendId() {
        return this.friendId;
    }

    public final void setFriendId(@Nullable Integer friendId) {
        this.friendId = friendId;
    }
}
