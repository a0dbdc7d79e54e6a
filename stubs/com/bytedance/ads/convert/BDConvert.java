// Stand-in for ByteDance ad conversion (com.bytedance.ads.convert): nothing to attribute here.
package com.bytedance.ads.convert;

import android.content.Context;
import com.bytedance.applog.AppLog;

public final class BDConvert {
    private static final BDConvert INSTANCE = new BDConvert();
    private AppLog mAppLog;

    private BDConvert() {}

    public static BDConvert getInstance() { return INSTANCE; }

    public void init(Context context, AppLog appLog) { mAppLog = appLog; }
}
