/*
 * Immutable client settings that only code in this module can construct. Defaults: 30,000 ms ping
 * timeout, 20,000 ms response timeout, 10 reconnection attempts, disconnect on ping timeout and
 * auto-reconnect on, retry on failure off.
 */
package app.transport

/**
 * Timeout and reconnection settings for the socket client.
 */
data class SockratesConfiguration internal constructor(
    val pingTimeoutInMillis: Long = 30_000,
    val responseTimeoutInMillis: Long = 20_000,
    val maxReconnectionAttempts: Int = 10,
    val disconnectOnPingTimeout: Boolean = true,
    val autoReconnect: Boolean = true,
    val retryConnectionOnFailure: Boolean = false,
) {

    /**
     * Lists every property by name in declaration order.
     */
    override fun toString(): String =
        "SockratesConfiguration(" +
                "pingTimeoutInMillis=$pingTimeoutInMillis, " +
                "responseTimeoutInMillis=$responseTimeoutInMillis, " +
                "maxReconnectionAttempts=$maxReconnectionAttempts, " +
                "disconnectOnPingTimeout=$disconnectOnPingTimeout, " +
                "autoReconnect=$autoReconnect, " +
                "retryConnectionOnFailure=$retryConnectionOnFailure" +
                ")"
}
