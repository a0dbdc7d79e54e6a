/*
 * Wraps a single non-null host string as an immutable value.
 */
package zw.jsbridge.event

data class SetHostEvent(val host: String)
