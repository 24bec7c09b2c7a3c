// Stands in for the meeting SDK's activity start helper (us.zoom.proguard.ActivityStartHelper; not
// served): starts an activity for a result from a fragment.
package us.zoom.proguard

import android.content.Intent
import androidx.fragment.app.Fragment

object ActivityStartHelper {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun startActivityForResult(fragment: Fragment, intent: Intent?, requestCode: Int) {
        if (intent != null) fragment.startActivityForResult(intent, requestCode)
    }
}
