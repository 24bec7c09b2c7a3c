// Stands in for the meeting SDK's string helper (us.zoom.proguard.StringUtils; not served): newBuilder
// starts a StringBuilder with the given text.
package us.zoom.proguard

object StringUtils {
    @JvmStatic
    fun newBuilder(start: String): StringBuilder = StringBuilder(start)
}
