// Stands in for the OAID SDK's support-check entry, reached under the minified name z5.b_2.
package z5;

import android.content.Context;

public class b_2 {
    /** Asks whether the device supports OAID; no vendor id service runs here. */
    public static boolean C(Context context) {
        return false;
    }
}
