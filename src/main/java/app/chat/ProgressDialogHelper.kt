/*
 * Keeps one progress dialog shared across the process. show builds and displays it only when none
 * is held, and dismiss hides it and clears the reference so the next show builds a new one.
 */
package app.chat

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.resources2.ColorRes
import app.resources2.LayoutIds
import app.resources2.ViewIds

object ProgressDialogHelper {

    private var dialog: Dialog? = null

    fun dismiss() {
        dialog?.let {
            try {
                if (it.isShowing) {
                    it.dismiss()
                }
            } catch (_: Exception) {
                // Do nothing
            } finally {
                // Cleared whether or not dismissal throws, so later show() calls still work.
                dialog = null
            }
        }
    }

    /**
     * A second call before dismiss does nothing, even for a different activity, and a finishing
     * activity is ignored.
     */
    fun show(activity: Activity, showBackground: Boolean? = false) {
        if (activity.isFinishing) {
            return
        }
        if (dialog == null) {

            dialog = Dialog(activity)
            val v: View = LayoutInflater.from(activity).inflate(LayoutIds.layout_progress_light, null)
            dialog?.let { mDialogTemp ->
                mDialogTemp.setContentView(v)
                // The dialog cannot be cancelled by the user, so only dismiss removes it.
                mDialogTemp.setCancelable(false)
                val back: Drawable = ColorDrawable(Color.TRANSPARENT)
                mDialogTemp.window!!.setBackgroundDrawable(back)
                mDialogTemp.show()
                val r = v.findViewById<RelativeLayout>(ViewIds.reload_progress_layout)
                // A null value throws here. When true, the window is stretched to full screen and
                // the layout gets the progress background color; when false, the layout background
                // is cleared.
                if (showBackground!!) {
                    mDialogTemp.window!!.setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    r.setBackgroundResource(ColorRes.progress_background)
                    mDialogTemp.window!!.setBackgroundDrawable(back)
                } else {
                    r.setBackgroundResource(0)
                }
            }
        }
    }
}
