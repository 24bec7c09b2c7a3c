package models

/**
 * A participant of a chat-only meeting, as the room lists them: no media, just who they are.
 */
data class ChatParticipant(
    val id: String,
    val name: String?,
    val picture: String?,
    val customParticipantId: String?,
)
