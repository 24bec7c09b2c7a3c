/*
 * Lifecycle contract for a room: set up, join with optional callbacks, reset and leave.
 */
package app.zendanex

import app.meeting.ChatException

interface RoomController {
    fun init()
    /**
     * Defaults do nothing.
     */
    suspend fun acknowledge(messageId: String) {}
    fun leaveRoom() {}
    fun resetState()
    suspend fun joinRoom(
        onSuccess: (() -> Unit)? = null,
        onFailure: ((ChatException) -> Unit)? = null,
    )
}
