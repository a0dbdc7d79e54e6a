package cn.evbetec.app.ui.activity.chat;

import kotlin.jvm.functions.Function1;
import kotlin.text.MatchResult;

/**
 * Maps a regex MatchResult to the text of its first capture group; index 0 is the whole match, so
 * a pattern without groups throws.
 */
public final class ChatDetailMatchResultFunction implements Function1 {
    public ChatDetailMatchResultFunction() {
    }

    @Override
    public final Object invoke(Object obj) {
        return ((MatchResult) obj).getGroupValues().get(1);
    }

    public ChatDetailMatchResultFunction(int i) {
    }
}
