/*
 * Writes one debug-level log line: the message followed directly by a number.
 */
package app.log;

import android.util.Log;

public final class DebugLog {

    public static void debugLog(String msg,int position, String tag) {
        final StringBuilder builder = new StringBuilder(msg);
        // There is no separator, so msg "item" with position 3 logs "item3".
        builder.append(position);
        Log.d(tag,builder.toString());
    }


}
