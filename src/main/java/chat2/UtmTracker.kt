package chat2

/**
 * The meeting chat as the kit's other modules call it (chat2.ChatController implements it).
 */
interface UtmTracker {
    suspend fun loadChatMessages()

    suspend fun sendTextMessage(message: String)

    fun setChatUuid(roomUuid: String)
}
