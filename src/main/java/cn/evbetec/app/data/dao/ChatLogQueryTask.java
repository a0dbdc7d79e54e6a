/*
 * Stateless; invoke passes the NoOpPictureUriBlock connection to
 * IMChatLogDao_Impl.queryRevokedChatLogs and returns its result unchanged as an Object.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class ChatLogQueryTask implements Function1<NoOpPictureUriBlock, Object> {
    public ChatLogQueryTask() {
    }

    // The argument is ignored.
    public ChatLogQueryTask(int ignored) {
    }

    @Override
    public Object invoke(NoOpPictureUriBlock _connection) {
        return IMChatLogDao_Impl.queryRevokedChatLogs(_connection);
    }
}
