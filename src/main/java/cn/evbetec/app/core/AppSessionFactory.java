/*
 * Refresh-footer creator that delegates to App.Companion's createRefreshFooter with the given
 * context and container and returns the footer view it builds.
 */
package cn.evbetec.app.core;

import android.content.Context;

import refresh.RefreshContainer;
import refresh.RefreshFooterView;
import refreshconfig.FooterCreator;

public final class AppSessionFactory implements FooterCreator {
    public AppSessionFactory() {}

    @Override
    public final RefreshFooterView createFooter(Context context, RefreshContainer layout) {
        return ((App.Companion) null).createRefreshFooter(context, layout);
    }

    public AppSessionFactory(int i) {}
}
