// Stands in for the meeting SDK's silent-mode check (us.zoom.proguard.SilentModeUtil; not served): the
// meeting stand-in never puts the user in a silent (waiting) room.
package us.zoom.proguard

object SilentModeUtil {
    @JvmStatic
    fun isInSilentMode(): Boolean = false
}
