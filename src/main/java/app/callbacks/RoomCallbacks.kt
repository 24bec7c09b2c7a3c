package app.callbacks

/**
 * The room's connection as the socket controller follows it (missing in the tree, written from
 * app.zendanex.SocketController's calls); each does nothing unless overridden.
 */
interface RoomCallbacks {
    fun onConnecting() {}

    fun onConnected() {}

    fun onConnectFailed() {}

    fun onDisconnected() {}

    fun onReconnected() {}

    fun onReconnectFailed() {}

    /** The room must be joined again (a connection came back). */
    fun onRejoin() {}
}
