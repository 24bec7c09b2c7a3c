// Stands in for the meeting SDK's web whiteboard feature switch (us.zoom.proguard.WebWbFeature; not
// served): the meeting service that turns it on can't be had, so it is off.
package us.zoom.proguard

object WebWbFeature {
    @JvmStatic
    fun isEnabled(): Boolean = false
}
