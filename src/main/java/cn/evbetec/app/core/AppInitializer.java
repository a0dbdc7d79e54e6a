/*
 * Refresh-layout initializer that hands each context and container to App.Companion's
 * configureRefreshLayout; it returns nothing and keeps no state.
 */
package cn.evbetec.app.core;

import android.content.Context;

import refresh.RefreshContainer;
import refreshconfig.LayoutInitializer;

public final class AppInitializer implements LayoutInitializer {
    public AppInitializer() {}

    @Override
    public final void initialize(Context context, RefreshContainer layout) {
        ((App.Companion) null).configureRefreshLayout(context, layout);
    }

    public AppInitializer(int i) {}
}
