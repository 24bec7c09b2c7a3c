// Stands in for the meeting SDK's web whiteboard state (us.zoom.proguard.WebWbState; not served):
// whether a whiteboard is active and whether its page is showing.
package us.zoom.proguard

object WebWbState {
    private var active = false
    private var showing = false

    @JvmStatic
    fun isActive(): Boolean = active

    @JvmStatic
    fun setActive(active: Boolean) {
        this.active = active
    }

    @JvmStatic
    fun setShowing(showing: Boolean) {
        this.showing = showing
    }
}
