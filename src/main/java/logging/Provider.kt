package logging

import app.callstats2.AuthLogger

/**
 * Hands out the call stats' loggers; debug is handed to each.
 */
class Provider(private val debug: Boolean) {
    fun getLogger(): AuthLogger = AuthLogger(debug)
}
