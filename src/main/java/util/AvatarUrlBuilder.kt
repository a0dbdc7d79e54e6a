package util

/** Joins a host and a path (or two text parts). */
object AvatarUrlBuilder {
    @JvmStatic
    fun build(host: String?, path: String?): String = "$host${path ?: ""}"

    @JvmStatic
    fun concat(a: String?, b: String?): String = "$a$b"
}
