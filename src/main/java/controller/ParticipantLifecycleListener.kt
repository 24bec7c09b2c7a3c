package controller

import room.state.payload.WebSocketJoinRoomModel

/**
 * Lifecycle steps of a meeting-scoped service; each does nothing unless overridden.
 */
interface ParticipantLifecycleListener {
    fun start() {}

    fun stop() {}

    fun handleEvent(event: WebSocketJoinRoomModel) {}

    fun pause() {}

    fun resume() {}

    fun release() {}

    fun close() {}

    fun attach() {}

    fun detach() {}
}
