package socket

/**
 * Told of each change of the room-node socket's connection ([SocketConnectionEvent]), whatever
 * messages it carries.
 */
interface ConnectionListener {
    fun handle(event: SocketConnectionEvent)
}
