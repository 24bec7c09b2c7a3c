package app.sdk

/**
 * The meeting core's own version, and whether it prints its log lines.
 */
object SdkInfo {
    private const val VERSION = "1.0.0"

    fun isDebug(): Boolean = false

    fun version(): String = VERSION
}
