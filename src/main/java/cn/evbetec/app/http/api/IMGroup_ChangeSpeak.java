/*
 * Describes the /IMGroup/ChangeSpeak request, which carries a group Id and a NoSpeak flag. Both
 * setters box their primitive argument and return this, so the calls can be chained.
 */
package cn.evbetec.app.http.api;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class IMGroup_ChangeSpeak implements IRequestApi {

    /**
     * Both fields stay null until their setter runs, which keeps an unset value distinct from 0 or
     * false.
     */
    @Nullable
    private Integer Id;
    @Nullable
    private Boolean NoSpeak;

    @Override
    @NotNull
    public String getApi() {
        return "/IMGroup/ChangeSpeak";
    }

    @NotNull
    public final IMGroup_ChangeSpeak setId(int id) {
        this.Id = Integer.valueOf(id);
        return this;
    }

    @NotNull
    public final IMGroup_ChangeSpeak setNoSpeak(boolean noSpeak) {
        this.NoSpeak = Boolean.valueOf(noSpeak);
        return this;
    }
}
