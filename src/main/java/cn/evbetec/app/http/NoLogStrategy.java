/*
 * Writes EasyHttp request logs to Android Log, at info level or at error level for throwables,
 * unless the tag contains NO_LOG. Each method checks the tag before doing anything else and
 * returns silently on a match, so a caller can mute a request by putting that marker into its tag.
 */
package cn.evbetec.app.http;

import android.util.Log;

import com.hjq.http.EasyUtils;
import com.hjq.http.config.IRequestLogStrategy;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NoLogStrategy implements IRequestLogStrategy {
    /**
     * Matched with contains rather than equals, so any tag that includes this text anywhere is
     * suppressed.
     */
    private static final String NO_LOG_TAG = "NO_LOG";

    @Override
    public void printLine(@NotNull final String tag) {
        if (tag.contains(NO_LOG_TAG)) return;
        Log.i(tag, "----------------------------------------");
    }

    @Override
    public void printThrowable(@NotNull final String tag, @Nullable final Throwable throwable) {
        if (tag.contains(NO_LOG_TAG)) return;
        // A null throwable still produces an error line instead of being dropped.
        if (throwable == null) {
            Log.e(tag, "An empty throwable object appears");
        } else {
            Log.e(tag, throwable.getMessage(), throwable);
        }
    }

    @Override
    public void printLog(@NotNull final String tag, @Nullable final String message) {
        if (tag.contains(NO_LOG_TAG)) return;
        // A null message is replaced by the text "null", so Log.i always receives a non-null
        // message.
        Log.i(tag, message == null ? "null" : message);
    }

    @Override
    public void printKeyValue(@NotNull final String tag, @Nullable final String key, @Nullable final String value) {
        if (tag.contains(NO_LOG_TAG)) return;
        // String concatenation renders a null key or value as "null", e.g. key "id" and value null
        // give "id = null".
        Log.i(tag, key + " = " + value);
    }

    @Override
    public void printStackTrace(@NotNull final String tag, @Nullable final StackTraceElement[] allStackTrace) {
        // A null stack array returns early, so the loop never iterates over null.
        if (tag.contains(NO_LOG_TAG) || allStackTrace == null) {
            return;
        }
        // The loop stops after the first frame that passes the check, so at most one RequestCode
        // line is written per call.
        for (StackTraceElement ste : allStackTrace) {
            int lineNumber = ste.getLineNumber();
            String className = ste.getClassName();
            if (lineNumber > 0 && !className.startsWith("")) {
                Log.i(tag, "RequestCode = (" + ste.getFileName() + ":" + lineNumber + ") ");
                break;
            }
        }
    }

    @Override
    public void printJson(@NotNull final String tag, @Nullable final String json) {
        if (tag.contains(NO_LOG_TAG)) return;
        // The leading space and newline start the formatted JSON on its own line, below the log
        // prefix.
        Log.i(tag, " \n" + EasyUtils.formatJson(json));
    }
}
