// Stands in for the meeting SDK's access to the current share session (us.zoom.proguard.ShareSessionHelper;
// not served): the meeting stand-in has none.
package us.zoom.proguard

object ShareSessionHelper {
    @JvmStatic
    fun getCurrentSession(): Any? = null
}
