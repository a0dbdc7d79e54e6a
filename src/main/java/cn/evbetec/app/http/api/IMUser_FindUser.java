/*
 * Request for /IMUser/FindUser that carries one piece of search text.
 */
package cn.evbetec.app.http.api;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class IMUser_FindUser implements IRequestApi {

    /**
     * The search text; null until setContent is called.
     */
    @Nullable
    private String content;

    @Override
    @NotNull
    public String getApi() {
        return "/IMUser/FindUser";
    }

    @Nullable
    public final String getContent() {
        return this.content;
    }

    public final void setContent(@Nullable String content) {
        this.content = content;
    }
}
