// Stands in for the meeting SDK's share session state (us.zoom.proguard.ShareSessionState; not served):
// the meeting stand-in never has a share session running.
package us.zoom.proguard

object ShareSessionState {
    @JvmStatic
    fun isActive(): Boolean = false
}
