package plugin

/**
 * Told when the room has been joined, so the active plugins can be restored.
 */
interface RoomJoinListener {
    fun loadActivePlugins()
}
