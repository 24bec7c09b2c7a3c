// Stands in for the meeting SDK's reasons to hide the meeting toolbar (us.zoom.proguard.HideIntent; not
// served).
package us.zoom.proguard

sealed class HideIntent {
    object Unspecified : HideIntent()
    object Forced : HideIntent()
    object Manual : HideIntent()
}
