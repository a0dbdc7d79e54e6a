/*
 * Pairs a permissions array with a request code; data class equality compares the array by
 * reference, not contents.
 */
package zw.jsbridge.event

data class RequestPermissionEvent(
    val permissions: Array<String>,
    val requestCode: Int
)
