// Stands in for the meeting SDK's string helper (us.zoom.proguard.StringUtils; not served): newBuilder
// starts a StringBuilder with the given text; isEmpty is true for null or "".
package us.zoom.proguard

object StringUtils {
    @JvmStatic
    fun newBuilder(start: String): StringBuilder = StringBuilder(start)

    @JvmStatic
    fun isEmpty(text: String?): Boolean = text.isNullOrEmpty()
}
