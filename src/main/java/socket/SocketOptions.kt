/*
 * Connection options: optional query parameters plus a transport choice that defaults to DEFAULT.
 */
package socket

data class SocketOptions(
    val queryParams: Map<*, *>?,
    val transport: Transport = Transport.DEFAULT
) {
    enum class Transport {
        WEBSOCKET, POLLING, DEFAULT
    }
}
