/*
 * Converts dp to pixels with the system display density, and exposes a Context's current
 * configuration orientation as an extension property.
 */
package com.galridex.reader.utility

import android.content.Context
import android.content.res.Resources

object ScreenUtil {

    fun dpToPx(dp: Int): Float {
        val displayMetrics = Resources.getSystem().displayMetrics
        return dp * displayMetrics.density
    }

    val Context.orientation
        get() = this.resources.configuration.orientation

}
