// Stands in for the OAID (device advertising id) SDK facade the app reaches under the minified name z5.c_2.
package z5;

import android.content.Context;

public class c_2 {

    /** Registers with the device's id service. */
    public static void b(Context context) {
        
    }

    /** The OAID; this host has no vendor id service, so none is issued. */
    public static String g(Context context) {
        return "";
    }
}
