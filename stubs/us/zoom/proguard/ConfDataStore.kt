// Stands in for the meeting SDK's meeting data store (us.zoom.proguard.ConfDataStore; not served): the
// web whiteboard tip's state, due once until set otherwise.
package us.zoom.proguard

class ConfDataStore private constructor() {
    private val webWbTipState = WebWbTipState()

    fun getWebWbTipState(): WebWbTipState = webWbTipState

    class WebWbTipState {
        private var shouldShow = true

        fun shouldShow(): Boolean = shouldShow

        fun setShouldShow(shouldShow: Boolean) {
            this.shouldShow = shouldShow
        }
    }

    companion object {
        private val instance = ConfDataStore()

        @JvmStatic
        fun getInstance(): ConfDataStore = instance
    }
}
