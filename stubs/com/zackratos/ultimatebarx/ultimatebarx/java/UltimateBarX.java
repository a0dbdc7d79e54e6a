// Stand-in for UltimateBarX (com.gitee.zackratos:UltimateBarX, not served): the Java builder form.
package com.zackratos.ultimatebarx.ultimatebarx.java;

import androidx.fragment.app.FragmentActivity;
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarXKt;

public final class UltimateBarX {
    private final FragmentActivity mActivity;
    private int mColor;

    private UltimateBarX(FragmentActivity activity) {
        mActivity = activity;
    }

    public static UltimateBarX statusBarOnly(FragmentActivity activity) {
        return new UltimateBarX(activity);
    }

    /**
     * This stub's builder takes only a colour, so apply always runs with BarConfig's defaults of
     * fitWindow true and light false. UltimateBarX's Java builder also lets callers set fitWindow
     * and light.
     */
    public UltimateBarX color(int color) {
        mColor = color;
        return this;
    }

    public void apply() {
        UltimateBarXKt.statusBar(mActivity, config -> {
            config.setColor(mColor);
            return kotlin.Unit.INSTANCE;
        });
    }
}
