package app.resources

/**
 * Keeps the listeners that want to hear when the meeting screen is paused, resumed or destroyed.
 */
class UiKitRegistry private constructor() {

    /**
     * Told about the meeting screen's lifecycle, after the platform callback has run.
     */
    interface Listener {
        fun onActivityDestroyed() {}
        fun onActivityPaused() {}
        fun onActivityResumed() {}
    }

    private val listeners = ArrayList<Listener>()

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    /** A copy, so a listener may remove itself while being told. */
    fun listeners(): List<Listener> = listeners.toList()

    companion object {
        private val instance = UiKitRegistry()

        fun get(): UiKitRegistry = instance
    }
}
