package app.fragments.registry

/**
 * The state kept for one registered fragment; the registry flags it as removed before dropping it.
 */
interface FragmentStateRecorder {
    fun setRemoved(removed: Boolean)
}
