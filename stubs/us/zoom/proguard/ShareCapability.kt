// Stands in for the meeting SDK's share capability check (us.zoom.proguard.ShareCapability; not served):
// the meeting stand-in connects no media, so sharing several sources is not supported.
package us.zoom.proguard

object ShareCapability {
    @JvmStatic
    fun isSupported(): Boolean = false
}
