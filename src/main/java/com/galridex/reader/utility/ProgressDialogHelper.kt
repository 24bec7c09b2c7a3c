/*
 * Shows and dismisses one app-wide, non-cancelable loading dialog, and offers a helper that sizes
 * a dialog to a fraction of the screen width. show creates a dialog only while none is stored, so
 * repeated calls reuse the first one. dismiss closes it and clears the field, which must happen
 * before another dialog can be shown.
 */
package com.galridex.reader.utility

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import resources.ColorRes
import resources.IdRes
import resources.LayoutRes

object ProgressDialogHelper {

    /**
     * Holds a Dialog bound to the activity that created it; only dismiss releases it.
     */
    private var progressDialog: Dialog? = null

    fun dismiss() {
        progressDialog?.let {
            try {
                if (it.isShowing) {
                    it.dismiss()
                }
            } catch (ignored: Exception) {
            } finally {
                // Cleared whether or not dismiss throws, so later show calls still create a dialog.
                progressDialog = null
            }
        }
    }

    /**
     * Width is a fraction of the screen width; for example, 0.9 on a 1080-pixel-wide screen gives
     * 972 pixels. Height wraps the content. Nothing happens if the dialog has no window.
     */
    fun androidx.appcompat.app.AppCompatDialog.setWidthFraction(
        widthFraction: Float
    ) {
        val window = window
        if (window != null) {

            // currentWindowMetrics exists from API 30; older versions read the display size
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val bounds = window.windowManager.currentWindowMetrics.bounds
                val newWidth = (bounds.width() * widthFraction).toInt()
                window.setLayout(
                    newWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            } else {
                val displayMetrics =
                    Point()
                window.windowManager.defaultDisplay.getSize(displayMetrics)
                val newWidth = (displayMetrics.x * widthFraction).toInt()
                window.setLayout(
                    newWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        }
    }

    fun show(activity: Activity, fullScreen: Boolean? = false) {
        // A finishing activity cannot host a new dialog window, so nothing is shown.
        if (activity.isFinishing) {
            return
        }
        if (progressDialog == null) {
            try {
                progressDialog = Dialog(activity)
                @SuppressLint("InflateParams") val layout = LayoutInflater.from(activity).inflate(LayoutRes.layout_progress_light, null)
                progressDialog?.run {
                    setContentView(layout)
                    setCancelable(false)
                    window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    show()

                    val reloadProgressBar =
                        layout.findViewById<RelativeLayout>(IdRes.reload_progress_layout)

                    // Full screen makes the window fill its parent and gives the progress layout a
                    // background color. Otherwise the layout has no background.
                    if (fullScreen!!) {
                        window!!.setLayout(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        reloadProgressBar.setBackgroundResource(ColorRes.progress_background)
                        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    } else {
                        reloadProgressBar.setBackgroundResource(0)
                    }
                }

            } catch (e: Exception) {
                // Failures are printed and not rethrown, so the caller carries on.
                e.printStackTrace()
            }
        }
    }
}
