// Stands in for the meeting SDK's toolbar visibility state (us.zoom.proguard.ToolbarVisibilityState; not
// served): whether to show it, whether it shows now, and how (forced, after a delay, by a switch).
package us.zoom.proguard

data class ToolbarVisibilityState(
    val isShow: Boolean,
    val isShowing: Boolean,
    val isForcedHide: Boolean = false,
    val delay: Long = 0L,
    val isSwitch: Boolean = false,
)
