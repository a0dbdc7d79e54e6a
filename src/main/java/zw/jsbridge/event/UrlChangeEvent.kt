/*
 * Pairs a nullable hostUrl with a required, non-null newUrl.
 */
package zw.jsbridge.event

data class UrlChangeEvent(val hostUrl: String?, val newUrl: String)
