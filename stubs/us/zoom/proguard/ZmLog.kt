// Stands in for the meeting SDK's log (us.zoom.proguard.ZmLog; not served): writes to Android's log.
// info takes a format string and its arguments, as its Java callers pass them.
package us.zoom.proguard

import android.util.Log

object ZmLog {
    @JvmStatic
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    @JvmStatic
    fun print(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun info(tag: String, format: String, vararg args: Any?) {
        Log.i(tag, if (args.isEmpty()) format else String.format(format, *args))
    }
}
