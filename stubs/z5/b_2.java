// Stand-in for an unidentified OAID helper (vendor SDK, not served; the code uses its minified names):
// C tells whether the device offers an OAID provider, which only vendor ROMs do.
package z5;

import android.content.Context;

public final class b_2 {
    private b_2() {}

    public static boolean C(Context context) {
        return false;
    }
}
