// Stand-in for the support library's ContextCompat (com.android.support, not on Maven Central), which the served
// refresh-header-material 2.1.0 still calls at run time: hands on to androidx.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    public static int getColor(Context context, int id) {
        return androidx.core.content.ContextCompat.getColor(context, id);
    }
}
