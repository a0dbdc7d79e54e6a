package zw.jsbridge.event;

/**
 * 退出
 */
public final class AppQuitResultEvent {
}
