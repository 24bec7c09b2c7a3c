// Stands in for the meeting SDK's description of a shared source (us.zoom.proguard.ShareSourceInfo; not
// served): the primary and secondary sharer.
package us.zoom.proguard

data class ShareSourceInfo(val primary: Long, val secondary: Long)
