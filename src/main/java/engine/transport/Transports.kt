/*
 * Builds a transport from its name: websocket or polling, refusing polling when JSONP is disabled
 * and throwing for any other name.
 */
package engine.transport

import engine.Socket

object Transports {
    fun create(name: String, options: TransportOptions, socket: Socket): Transport{
        return when(name){
            "websocket" -> WebSocketTransport(options, socket)
            "polling" -> run {
                // Comparing with true treats a null result as enabled.
                if (options.isJsonpDisabled() == true) error("JSONP disabled")
                PollingTransport(options, socket)
            }
            else -> {
                throw Exception("Unknown transport $name")
            }
        }
    }
}
