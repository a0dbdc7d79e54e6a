// Stand-in for an unidentified OAID helper (vendor SDK, not served; the code uses its minified names):
// b registers, g reads the OAID; off a vendor ROM there is no OAID provider, so g gives "".
package z5;

import android.content.Context;

public final class c_2 {
    private c_2() {}

    public static void b(Context context) {
    }

    public static String g(Context context) {
        return "";
    }
}
