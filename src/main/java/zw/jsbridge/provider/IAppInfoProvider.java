/*
 * Declares one query, isReview, for a provider of app configuration flags.
 */
package zw.jsbridge.provider;

/**
 * AppInfo提供者接口
 * 用于获取应用配置信息
 */
public interface IAppInfoProvider {
    boolean isReview();
}
