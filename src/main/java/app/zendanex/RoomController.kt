package app.zendanex

interface RoomController {
    fun init()
    /**
     * Defaults report success without doing any work.
     */
    suspend fun acknowledge(messageId: String): Boolean = true
    suspend fun leaveRoom(): Boolean = true
    fun resetState()
    suspend fun joinRoom(
        onSuccess: (() -> Unit)? = null,
        onFailure: ((DyteJoinRoomResponse.Error) -> Unit)? = null,
    ): DyteJoinRoomResponse
}
