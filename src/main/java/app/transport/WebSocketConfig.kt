package app.transport

/**
 * Settings of one socket client. Times are in milliseconds; a ping timeout closes the session
 * when no pong arrives in time.
 */
data class WebSocketConfig(
    val autoReconnect: Boolean = true,
    val logRawFrames: Boolean = false,
    val enablePing: Boolean = true,
    val pingTimeout: Long = 30_000,
    val requestTimeout: Long = 20_000,
    val maxReconnectAttempts: Int = 10,
    val retryOnConnectFailure: Boolean = false,
)
