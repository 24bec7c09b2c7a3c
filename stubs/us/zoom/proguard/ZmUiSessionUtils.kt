// Stands in for the meeting SDK's UI session helper (us.zoom.proguard.ZmUiSessionUtils; not served):
// the meeting session type of a fragment's screen; there is one kind of meeting screen here (0).
package us.zoom.proguard

import androidx.fragment.app.Fragment

object ZmUiSessionUtils {
    @JvmStatic
    fun getSessionType(fragment: Fragment): Int = 0
}
