package logging

/**
 * Log sink of the meeting socket client, one method per level.
 */
interface Logger2 {
    fun logVerbose(message: String)
    fun logInfo(message: String)
    fun logWarning(message: String)
    fun logError(message: String)
}
