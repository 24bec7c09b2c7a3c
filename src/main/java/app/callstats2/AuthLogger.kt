/*
 * Prints prefixed messages to standard output; errors print even when logging is disabled.
 */
package app.callstats2

class AuthLogger(private val enabled: Boolean) {
    fun log(content: String) {
        if (!enabled) return
        println("CALLSTATS: $content")
    }

    fun logError(content: String) {
        println("CALLSTATS-ERROR: $content")
    }
}
