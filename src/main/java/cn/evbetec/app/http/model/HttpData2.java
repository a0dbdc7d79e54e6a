package cn.evbetec.app.http.model;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

/**
 * A reply wrapper with a second payload: {"Status","Message","Data":A,"Data2":B}.
 */
public class HttpData2<A, B> extends HttpData<A> {

    @Nullable
    @SerializedName("Data2")
    private B data2;

    @Nullable
    public B getData2() {
        return data2;
    }
}
