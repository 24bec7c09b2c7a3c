package app.theme

/**
 * The five background shades of the theme, lightest first.
 */
class NeutralPalette(
    val shade600: Int,
    val shade700: Int,
    val shade800: Int,
    val shade900: Int,
    val shade1000: Int,
)
