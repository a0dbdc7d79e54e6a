/*
 * Carries a single Long timestamp; as a data class, two events with equal timestamps compare
 * equal.
 */
package cn.evbetec.app.event

data class HeartbeatEvent(val timestamp: Long)
