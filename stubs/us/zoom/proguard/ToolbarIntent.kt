// Stands in for the meeting SDK's toolbar events (us.zoom.proguard.ToolbarIntent; not served): what asks
// the meeting toolbar to show, as its visibility use case tells them apart.
package us.zoom.proguard

sealed class ToolbarIntent {
    object Start : ToolbarIntent()
    object Resume : ToolbarIntent()
    object Pause : ToolbarIntent()
    object Tap : ToolbarIntent()
    object Touch : ToolbarIntent()
    object Reset : ToolbarIntent()
    object Pinned : ToolbarIntent()
    object Locked : ToolbarIntent()
    object Opened : ToolbarIntent()
    object Closed : ToolbarIntent()
    object Changed : ToolbarIntent()
    object Tick : ToolbarIntent()
    object Moved : ToolbarIntent()
    object Mode : ToolbarIntent()
    object Refresh : ToolbarIntent()
}
