/*
 * Stateless Function1 whose invoke calls IMChatLogDao_Impl.deleteAllChatLogs2 on the given
 * connection and returns that call's result as an Object.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class ChatLogListTask implements Function1<NoOpPictureUriBlock, Object> {
    public ChatLogListTask() {
    }

    // The argument is ignored.
    public ChatLogListTask(int ignored) {
    }

    @Override
    public Object invoke(NoOpPictureUriBlock _connection) {
        return IMChatLogDao_Impl.deleteAllChatLogs2(_connection);
    }
}
