package app.theme

import android.graphics.Color

/**
 * The outline defaults to an opaque dark grey parsed from hex.
 */
class ThemeColors @JvmOverloads constructor(
    var brand: AccentPalette,
    var background: NeutralPalette,
    var text: ContentColors,
    var status: StatusColors = StatusColors(),
    var outline: Int = Color.parseColor("#333333")
) {
    /** Behind a participant's video (the tile's card); the darkest background shade. */
    var videoBackground: Int = background.shade1000
}
