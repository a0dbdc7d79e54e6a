package zw.jsbridge

/** The reply a bridge handler sends to the page, as Gson JSON. */
data class ResultResponse(val status: Boolean, val msg: String, val data: Map<String, Any?>)
