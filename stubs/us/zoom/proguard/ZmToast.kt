// Stands in for the meeting SDK's toast (us.zoom.proguard.ZmToast; not served): a short toast in the
// application's context.
package us.zoom.proguard

import android.widget.Toast
import com.galridex.applicationlevel.ApplicationLevel

object ZmToast {
    @JvmStatic
    fun show(text: String) {
        Toast.makeText(ApplicationLevel.getInstance(), text, Toast.LENGTH_SHORT).show()
    }
}
