package cn.evbetec.app.event;

/**
 * 达到每日使用限制事件
 */
public final class ReachedDailyLimitEvent {
}
