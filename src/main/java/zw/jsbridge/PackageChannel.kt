package zw.jsbridge

/** The install channel the app reports: its name (e.g. "huawei") and sub-number. */
data class PackageChannel(val name: String, val num: String)
