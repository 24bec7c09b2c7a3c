// Stands in for the meeting SDK's request to hide the meeting toolbar after a delay
// (us.zoom.proguard.DelayIntent; not served).
package us.zoom.proguard

data class DelayIntent(val delayMillis: Long)
