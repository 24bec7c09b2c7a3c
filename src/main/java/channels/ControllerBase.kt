package channels

import com.galridex.applicationlevel.ApplicationLevel
import com.galridex.reader.utility.AppUtility

/**
 * The chat side's view of the app process.
 */
object ControllerBase {
    /** True while one of the app's screens is in the foreground. */
    @JvmStatic
    fun isAppActive(): Boolean = AppUtility.isAppOnTop(ApplicationLevel.getInstance())
}
