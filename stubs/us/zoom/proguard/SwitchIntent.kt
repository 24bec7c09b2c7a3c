// Stands in for the meeting SDK's request to switch the meeting toolbar's visibility, hiding it again after
// a delay (us.zoom.proguard.SwitchIntent; not served).
package us.zoom.proguard

data class SwitchIntent(val delayMillis: Long)
