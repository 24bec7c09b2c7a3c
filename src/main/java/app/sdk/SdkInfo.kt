package app.sdk

/**
 * The meeting core's own version, and whether it prints its log lines.
 */
object SdkInfo {
    private const val VERSION = "1.0.0"

    fun isDebug(): Boolean = false

    /** Whether the meeting API client logs its requests (as the log lines: only in a debug build). */
    fun isLoggingEnabled(): Boolean = isDebug()

    fun version(): String = VERSION
}
