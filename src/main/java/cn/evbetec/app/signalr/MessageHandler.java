package cn.evbetec.app.signalr;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MessageHandler {

    /**
     * message may be null and implementations must accept that; data is declared non-null.
     */
    void handleMessage(
            @Nullable
            String message,
            @NotNull
            Map<String, ? extends Object> data
    );

}
