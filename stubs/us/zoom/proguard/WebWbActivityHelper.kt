// Stands in for the meeting SDK's whiteboard activity helper (us.zoom.proguard.WebWbActivityHelper;
// not served): notes in the log when a whiteboard page was loaded into, and left, an activity.
package us.zoom.proguard

import android.app.Activity

object WebWbActivityHelper {
    @JvmStatic
    fun onUrlLoaded(activity: Activity?) = ZmLog.debug("WebWbActivityHelper", "url loaded in $activity")

    @JvmStatic
    fun onViewDestroyed(activity: Activity?) = ZmLog.debug("WebWbActivityHelper", "view destroyed in $activity")
}
