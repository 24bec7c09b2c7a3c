package app.prirovan

/**
 * Scales a base corner radius by the preset's border radius type.
 */
interface BorderRadiusRepo {
    fun scaleRadius(radius: Int): Int
}
