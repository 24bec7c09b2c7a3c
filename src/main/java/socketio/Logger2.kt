package socketio

import android.util.Log

/** How much the socket.io client logs; a level logs its own messages and those listed before it. */
enum class LogLevel2 {
    WARN, INFO, DEBUG
}

/** Log sink of the socket.io client (SocketLogger hands each message to one). */
interface Logger2 {
    fun debug(message: String)
    fun info(message: String)
    fun warn(message: String, throwable: Throwable?)
    fun error(message: String, throwable: Throwable?)
}

/** The sink used until setLogger replaces it: Android's log under the tag "SocketIO". */
object DefaultLogger : Logger2 {
    private const val TAG = "SocketIO"

    override fun debug(message: String) {
        Log.d(TAG, message)
    }

    override fun info(message: String) {
        Log.i(TAG, message)
    }

    override fun warn(message: String, throwable: Throwable?) {
        Log.w(TAG, message, throwable)
    }

    override fun error(message: String, throwable: Throwable?) {
        Log.e(TAG, message, throwable)
    }
}
