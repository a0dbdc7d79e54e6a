/*
 * Gson binds the backend's capitalised keys to these fields through SerializedName. A reply
 * without Status leaves status false.
 */
package cn.evbetec.app.http.model;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

/**
 * The backend's reply wrapper: {"Status":bool,"Message":str,"Data":T}.
 */
public class HttpData<T> {

    @SerializedName("Status")
    private boolean status;
    /**
     * Message and Data may be absent from a reply, so both can be null even when status is true.
     */
    @Nullable
    @SerializedName("Message")
    private String message;
    @Nullable
    @SerializedName("Data")
    private T data;

    public boolean getStatus() {
        return status;
    }

    @Nullable
    public String getMessage() {
        return message;
    }

    @Nullable
    public T getData() {
        return data;
    }

    /**
     * Returns the same value as getStatus.
     */
    public boolean isRequestSucceed() {
        return status;
    }

    @Override
    public String toString() {
        return "HttpData(status=" + status + ", message=" + message + ", data=" + data + ")";
    }
}
