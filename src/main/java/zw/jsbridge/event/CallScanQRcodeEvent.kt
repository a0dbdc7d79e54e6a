/*
 * Immutable value holding only the scanQRCodeCB string, compared by value.
 */
package zw.jsbridge.event

data class CallScanQRcodeEvent(
    val scanQRCodeCB: String
)
