/*
 * Request for /IMUserFriend/ChangeNickName, carrying the friend's id and the nickname to give that
 * friend.
 */
package cn.evbetec.app.http.api;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class IMUserFriend_ChangeNickName implements IRequestApi {

    @Nullable
    private Integer friendId;

    @Nullable
    private String nickName;

    @Override
    @NotNull
    public String getApi() {
        return "/IMUserFriend/ChangeNickName";
    }

    /**
     * Unlike the int getters of the group requests, this getter and its setter pass the boxed
     * Integer through, so an unset or cleared id comes back as null.
     */
    @Nullable
    public final Integer getFriendId() {
        return this.friendId;
    }

    public final void setFriendId(@Nullable Integer friendId) {
        this.friendId = friendId;
    }

    @Nullable
    public final String getNickName() {
        return this.nickName;
    }

    public final void setNickName(@Nullable String nickName) {
        this.nickName = nickName;
    }
}
