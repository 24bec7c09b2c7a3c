package textutil

/**
 * Multiplies a base size by the theme's scale factor.
 */
fun Float.scale(factor: Float): Float = this * factor
