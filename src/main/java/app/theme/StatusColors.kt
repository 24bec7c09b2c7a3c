package app.theme

import android.graphics.Color

/**
 * Colours that tell error, success and warning states apart.
 */
class StatusColors(
    val error: Int = Color.parseColor("#FF2D2D"),
    val success: Int = Color.parseColor("#62A504"),
    val warning: Int = Color.parseColor("#FFCD07"),
)
