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
) {
    /** A sheet's background (the darkest shade), under the name the settings screen reads. */
    val borderRadius: Int
        get() = shade1000

    /** A control's resting shade on that background. */
    val defaultShade: Int
        get() = shade800
}
