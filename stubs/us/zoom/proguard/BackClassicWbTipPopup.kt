// Stands in for the meeting SDK's "back to the classic whiteboard" tip (us.zoom.proguard.
// BackClassicWbTipPopup; not served): a popup with the tip's text over the activity's window.
package us.zoom.proguard

import android.view.Gravity
import android.widget.PopupWindow
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import us.zoom.videomeetings.R

object BackClassicWbTipPopup {
    @JvmStatic
    fun show(activity: FragmentActivity): PopupWindow {
        val text = TextView(activity).apply { setText(R.string.zm_webwb_back_classic_tip) }
        val popup = PopupWindow(text, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popup.showAtLocation(activity.window.decorView, Gravity.TOP, 0, 0)
        return popup
    }
}
