/*
 * Sends messages, prefixed with SocketIO::, to a replaceable logger, filtering by a level that
 * starts at WARN.
 */
package socketio

object SocketLogger {

    private var level = LogLevel2.WARN
    private var logger: Logger2 = DefaultLogger

    fun debug(message: String) {
        // Levels are compared by enum ordinal, so a message is kept only when the set level's
        // ordinal is at least its own.
        if (level.ordinal < LogLevel2.DEBUG.ordinal) return
        logger.debug("SocketIO::$message")
    }

    fun error(message: String, throwable: Throwable? = null) {
        logger.error("SocketIO::$message : $throwable", throwable)
    }

    fun info(message: String) {
        if (level.ordinal < LogLevel2.INFO.ordinal) return
        logger.info("SocketIO::$message")
    }

    fun setLogger(l: Logger2) {
        logger = l
    }

    fun warn(message: String, throwable: Throwable? = null) {
        if (level.ordinal < LogLevel2.WARN.ordinal) return
        logger.warn("SocketIO::$message::$throwable", throwable)
    }
}
