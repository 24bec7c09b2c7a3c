/*
 * Maps a CornerSize to a corner radius. RoundedCorners picks a base value and passes it through
 * scale with the radius argument, while SquareCorners returns 0f whatever the arguments are.
 */
package app.theme

import textutil.scale

sealed class CornerRadius {

    object RoundedCorners : CornerRadius() {
        override fun radiusFor(size: CornerSize, radius: Float): Float {
            // For example, TWO picks 8f before scale is applied.
            return when (size) {
                CornerSize.ZERO -> 0f
                CornerSize.ONE -> 4f
                CornerSize.TWO -> 8f
                CornerSize.THREE -> 12f
            }.scale(radius)
        }
    }

    object SquareCorners : CornerRadius() {
        override fun radiusFor(size: CornerSize, radius: Float): Float {
            return 0f
        }
    }

    abstract fun radiusFor(size: CornerSize, radius: Float) : Float

    enum class CornerSize { ZERO, ONE, TWO, THREE }

}
