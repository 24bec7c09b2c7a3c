package app.participant

import app.rtp.ZendanexTransport
import hive.HiveTransport

internal class MediaSource(
    private val remote: Boolean,
    private val remoteSource: ZendanexTransport? = null,
    private val localSource: HiveTransport? = null
) {
    fun getId(): String {
        return if (remote) {
            // Both localSource and its transportId must be non-null here, or this throws.
            localSource!!.id
        } else {
            remoteSource!!.getBaseId()
        }
    }

    /**
     * On the remote branch a null stats result becomes an empty list; the other branch returns the
     * outcome of getStats.
     */
    suspend fun getStats(): List<*> {
        return if (remote) {
            // A single stats entry is wrapped into a list
            val stats = localSource!!.getStats()
            if (stats != null) listOf(stats) else emptyList<Any>()
        } else {
            remoteSource!!.getStats()
        }
    }
}
