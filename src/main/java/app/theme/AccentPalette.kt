package app.theme

/**
 * The five brand shades of the theme, lightest first.
 */
class AccentPalette(
    val shade300: Int,
    val shade400: Int,
    val shade500: Int,
    val shade600: Int,
    val shade700: Int,
)
