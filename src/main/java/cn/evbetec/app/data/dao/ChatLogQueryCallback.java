/*
 * Function1 whose invoke casts its argument to NoOpPictureUriBlock and returns whatever
 * IMChatLogDao_Impl.queryAllChatLogs returns for it.
 */
package cn.evbetec.app.data.dao;

import kotlin.jvm.functions.Function1;

import v4.NoOpPictureUriBlock;

public final class ChatLogQueryCallback implements Function1 {

    public ChatLogQueryCallback() {}

    @Override
    public final Object invoke(Object arg) {
        return IMChatLogDao_Impl.queryAllChatLogs((NoOpPictureUriBlock) arg);
    }

    public ChatLogQueryCallback(int ignored) {}
}
