package stage

import room.state.payload.WebSocketJoinRoomModel

/**
 * The stage as a meeting service: its lifecycle steps, and [cleanup] when it is finished with.
 */
interface StageService {
    fun start()

    fun stop()

    fun handleEvent(event: WebSocketJoinRoomModel)

    fun pause()

    fun resume()

    fun release()

    fun close()

    fun attach()

    fun detach()

    fun cleanup() {}
}
