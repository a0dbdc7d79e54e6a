/*
 * Immutable event carrying the remaining minutes as a plain int, set once at construction with no
 * range check.
 */
package cn.evbetec.app.event;

/**
 * 即将达到每日限制事件
 */
public final class ApproachingDailyLimitEvent {
    /** 剩余分钟数 */
    private final int remainingMinutes;

    public ApproachingDailyLimitEvent(int remainingMinutes) {
        this.remainingMinutes = remainingMinutes;
    }

    public final int getRemainingMinutes() {
        return remainingMinutes;
    }
}
