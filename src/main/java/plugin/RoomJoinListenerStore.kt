package plugin

/**
 * Keeps the listener that a room join is passed on to.
 */
interface RoomJoinListenerStore {
    fun setListener(listener: RoomJoinListener)

    fun clearListener()

    fun register(listener: RoomJoinListener) = setListener(listener)

    fun clear() = clearListener()
}
