package zw.jsbridge.event;

/***
 * 退出页面请求
 * */
public final class BackCloseEvent {
}
