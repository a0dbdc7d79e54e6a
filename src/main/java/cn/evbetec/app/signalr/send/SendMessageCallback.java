package cn.evbetec.app.signalr.send;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the outcome of a send: success, or failure with non-null error text.
 */
public interface SendMessageCallback {

    void onSendMessageSuccess();

    void onSendMessageFailure(@NotNull String error);

}
