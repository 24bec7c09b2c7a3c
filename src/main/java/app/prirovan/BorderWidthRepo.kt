package app.prirovan

/**
 * Scales a base border width by the preset's border width type.
 */
interface BorderWidthRepo {
    fun scaleBorderWidth(width: Int): Int
}
