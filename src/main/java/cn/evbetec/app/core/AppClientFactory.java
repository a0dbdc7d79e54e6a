/*
 * Refresh-header creator that delegates to App.Companion's createRefreshHeader, passing the
 * context and container through unchanged and returning the view it builds.
 */
package cn.evbetec.app.core;

import android.content.Context;

import refresh.RefreshContainer;
import refresh.RefreshHeaderView;
import refreshconfig.HeaderCreator;

public final class AppClientFactory implements HeaderCreator {
    public AppClientFactory() {}

    @Override
    public final RefreshHeaderView createHeader(Context context, RefreshContainer layout) {
        return ((App.Companion) null).createRefreshHeader(context, layout);
    }

    public AppClientFactory(int i) {}
}
