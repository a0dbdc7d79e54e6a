/*
 * Singleton that answers host and feature-flag questions by reading
 * App.Companion.getVersionConfig() again on every call, so each result follows the current config
 * and nothing is cached here.
 */
package cn.evbetec.app.core;

import cn.evbetec.app.biz.AppUserManager;

import org.jetbrains.annotations.NotNull;

public final class AppConfigVersion {
    @NotNull
    public static final AppConfigVersion INSTANCE = new AppConfigVersion();

    private AppConfigVersion() {
    }

    @NotNull
    public final String getHost() {
        String domain = App.Companion.getVersionConfig().getDomain();
        // A null domain becomes "", so callers get a non-null string; getReviewHost below does the
        // same.
        return domain == null ? "" : domain;
    }

    @NotNull
    public final String getReviewHost() {
        String reviewDomain = App.Companion.getVersionConfig().getReviewDomain();
        return reviewDomain == null ? "" : reviewDomain;
    }

    public final boolean isCancelAuthLogin() {
        return App.Companion.getVersionConfig().isCancelNativeLogin();
    }

    public final boolean isH5Chat() {
        return App.Companion.getVersionConfig().isH5Chat();
    }

    public final boolean isNativeChat() {
        return App.Companion.getVersionConfig().isNative();
    }

    public final boolean isReview() {
        return App.Companion.getVersionConfig().getReview();
    }

    public final boolean isReviewLogin() {
        // Short-circuits: AppUserManager is asked about the audit user only when review mode is
        // on.
        return this.isReview() && AppUserManager.INSTANCE.isAuditUser();
    }
}
