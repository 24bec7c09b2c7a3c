// Stands in for the meeting SDK's base activity (us.zoom.uicommon.activity.ZMActivity; not served): an
// AppCompat activity whose back gesture may be kept from finishing it.
package us.zoom.uicommon.activity

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity

open class ZMActivity : AppCompatActivity() {
    private val keepOnBack = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {}
    }

    fun disableFinishActivityByGesture(disable: Boolean) {
        if (disable && !keepOnBack.isEnabled) onBackPressedDispatcher.addCallback(this, keepOnBack)
        keepOnBack.isEnabled = disable
    }
}
