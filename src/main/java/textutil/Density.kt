package textutil

import android.view.View

/** The screen density of the display this view is on (pixels per dp). */
val View.density: Float
    get() = resources.displayMetrics.density

/** dp at the given density, in pixels. */
fun dpToPx(dp: Float, density: Float): Float = dp * density
