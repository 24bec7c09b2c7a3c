/*
 * Keeps recorders in a LinkedHashMap guarded by a single lock, so iteration follows insertion
 * order and every call sees a consistent map.
 */
package app.fragments.registry

/**
 * Thread-safe registry of fragment state recorders, keyed by fragment identifier.
 */
class FragmentRegistry(private val namespace : String) {

    private val lock = Any()
    // Fragments
    private val fragments = LinkedHashMap<Int, FragmentStateRecorder>()

    fun register(fragmentIdentifier: Int, fragment: FragmentStateRecorder) {
        synchronized(lock) {
            // Registering an existing identifier replaces its recorder but keeps the key's
            // original place in iteration order.
            fragments[fragmentIdentifier] = fragment
        }
    }

    fun clear() {
        synchronized(lock) {
            fragments.clear()
        }
    }

    fun contains(fragmentIdentifier: Int) : Boolean {
        synchronized(lock) {
            return fragments.containsKey(fragmentIdentifier)
        }
    }

    fun getFragments() : List<FragmentStateRecorder> {
        synchronized(lock) {
            // Returns a snapshot copy, so callers can iterate without holding the lock and later
            // changes do not affect it.
            return fragments.values.toList()
        }
    }

    fun remove(fragmentIdentifier: Int) {
        synchronized(lock) {
            val fragment = fragments[fragmentIdentifier]
            if(fragment != null) {
                // Unlike removeQuietly, this marks the recorder as removed before dropping it.
                // Unknown identifiers are ignored.
                fragment.setRemoved(true)
                fragments.remove(fragmentIdentifier)
            }
        }
    }

    fun removeQuietly(fragmentIdentifier: Int) {
        synchronized(lock) {
            fragments.remove(fragmentIdentifier)
        }
    }

}
