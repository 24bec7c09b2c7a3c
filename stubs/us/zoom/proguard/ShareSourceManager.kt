// Stands in for the meeting SDK's registry of share sources (us.zoom.proguard.ShareSourceManager; not
// served). The meeting stand-in shares nothing, so no source is ever registered and the one it finds is
// not valid.
package us.zoom.proguard

class ShareSourceManager private constructor() {

    class Source(val primary: Long, val secondary: Long) {
        val isValid: Boolean
            get() = primary != 0L
    }

    private val sources = HashMap<Boolean, Source>()

    /** The source shown in the picture-in-picture window (true) or the meeting window (false). */
    fun findSource(inPip: Boolean): Source = sources[inPip] ?: Source(0L, 0L)

    companion object {
        private val instance = ShareSourceManager()

        @JvmStatic
        fun getInstance(): ShareSourceManager = instance
    }
}
