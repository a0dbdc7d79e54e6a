/*
 * Request for /PlayerQuestion/Delete that carries the id of the entry to delete.
 */
package cn.evbetec.app.http.api;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PlayerQuestion_Delete implements IRequestApi {

    /**
     * Boxed, so it stays null until set; the setter also accepts null.
     */
    @Nullable
    private Integer id;

    @Override
    @NotNull
    public String getApi() {
        return "/PlayerQuestion/Delete";
    }

    @Nullable
    public final Integer getId() {
        return this.id;
    }

    public final void setId(@Nullable Integer id) {
        this.id = id;
    }
}
