package cn.evbetec.app.core

/**
 * The system property `evbetec.host` (e.g. http://127.0.0.1:8080), when set, replaces the scheme-and-host
 * part of the hosts the app names; without it the code's own values stand.
 */
object HostSetting {
    @JvmStatic
    fun apply(url: String): String {
        val host = System.getProperty("evbetec.host")?.trimEnd('/') ?: return url
        return url.replaceFirst(Regex("^[a-zA-Z]+://[^/?#]+"), host)
    }
}
