/*
 * For example, combineHash(true, 0, 31) gives (1231 + 0) * 31 = 38161, and overflow wraps.
 */
package cn.evbetec.app.core;

public final class HashUtils {
    public static int combineHash(boolean isEnabled, int mask, int multiplier) {
        return (Boolean.hashCode(isEnabled) + mask) * multiplier;
    }
}
