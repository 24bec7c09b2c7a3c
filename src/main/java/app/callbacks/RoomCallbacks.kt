package app.callbacks

/**
 * The room's connection as the socket controller (app.zendanex.SocketController) follows it; each
 * does nothing unless overridden.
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
