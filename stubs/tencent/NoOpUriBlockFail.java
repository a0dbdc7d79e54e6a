// Stand-in for the tencent install-channel reader (vendor SDK, not served; the code names it by this package):
// the channel from the manifest's "CHANNEL" meta-data, null when there is none.
package tencent;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class NoOpUriBlockFail {
    private NoOpUriBlockFail() {}

    public static String getChannel(Context context) {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return meta == null || meta.get("CHANNEL") == null ? null : meta.get("CHANNEL").toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
