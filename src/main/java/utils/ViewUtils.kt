package utils

import android.view.View

/**
 * Shows or hides a view; hidden views take no layout space.
 */
object ViewUtils {
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    fun hide(view: View) {
        view.visibility = View.GONE
    }
}
