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

    suspend fun closeProducers()

    suspend fun closeConsumers()

    /** Closes producers and consumers alike. */
    suspend fun closeAll()

    suspend fun reset()
}
