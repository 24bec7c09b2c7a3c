package chat2

/**
 * The meeting chat as the kit's other modules call it (missing in the tree, written from the
 * members chat2.ChatController overrides).
 */
interface UtmTracker {
    suspend fun loadChatMessages()

    suspend fun sendTextMessage(message: String)

    fun setChatUuid(roomUuid: String)
}
