package textutil

import android.view.View

/**
 * Shows or hides a view; hidden views take no layout space.
 */
object ViewUtils {
    fun View.show() {
        visibility = View.VISIBLE
    }

    fun View.hide() {
        visibility = View.GONE
    }
}
