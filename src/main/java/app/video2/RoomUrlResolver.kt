package app.video2

/**
 * Turns the meeting's room address into the form the room-node socket's query carries
 * (socket.SocketController reads it from the transport controller).
 */
fun interface RoomUrlResolver {
    fun resolve(roomUrl: String): String
}
