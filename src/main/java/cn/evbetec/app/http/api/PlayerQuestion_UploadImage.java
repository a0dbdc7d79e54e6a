/*
 * Request for the /PlayerQuestion/UploadImage endpoint; it carries no parameters of its own.
 */
package cn.evbetec.app.http.api;

import com.hjq.http.config.IRequestApi;

import org.jetbrains.annotations.NotNull;

public final class PlayerQuestion_UploadImage implements IRequestApi {

    @Override
    @NotNull
    public String getApi() {
        return "/PlayerQuestion/UploadImage";
    }
}
