package messages

import android.app.Activity
import android.view.View
import com.google.android.material.snackbar.Snackbar

/**
 * Shows a message handed to the login screen (e.g. why the session ended) as a banner at the
 * bottom of the screen, next to the given view.
 */
object LoginMessageBanner {
    fun show(activity: Activity, anchor: View, message: String) {
        if (activity.isFinishing) return
        Snackbar.make(anchor, message, Snackbar.LENGTH_LONG).show()
    }
}
