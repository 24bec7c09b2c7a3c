package app.rtp2

/**
 * Logger handed to the media client. The bridges supply info, warn and error; log and debug go to
 * info.
 */
interface Logger2 {
    fun info(message: String)

    fun warn(message: String)

    fun error(message: String)

    fun log(message: String) = info(message)

    fun debug(message: String) = info(message)
}
