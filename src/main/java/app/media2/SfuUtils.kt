package app.media2

/**
 * The meeting's media connection to the SFU: connecting and reconnecting it, pausing media,
 * and closing producers and consumers.
 */
interface SfuUtils {
    fun connect()

    fun connectMedia()

    fun disconnect()

    fun reconnect()

    fun pauseMedia()

    fun closeProducers()

    fun closeConsumers()

    /** Closes producers and consumers alike. */
    fun closeAll()

    fun reset()
}
