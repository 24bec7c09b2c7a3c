// Stands in for the meeting SDK's request to show the meeting toolbar and hide it after a delay
// (us.zoom.proguard.AutoHideIntent; not served).
package us.zoom.proguard

data class AutoHideIntent(val delayMillis: Long)
