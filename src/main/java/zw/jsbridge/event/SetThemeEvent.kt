/*
 * Carries a color string as given, without parsing or validation.
 */
package zw.jsbridge.event

data class SetThemeEvent(
    val color: String
)
