/*
 * Applies the same remote-flag dispatch to a producer: remote true reads localSource, otherwise
 * remoteSource.
 */
package app.participant

import app.rtp.Producer
import hive.HiveProducer

internal class TokenSource(
    private val remote: Boolean,
    private val remoteSource: Producer? = null,
    private val localSource: HiveProducer? = null
) {
    fun getId(): String {
        return if (remote) {
            localSource!!.id
        } else {
            remoteSource!!.id
        }
    }

    suspend fun getStats(): Any? {
        return if (remote) {
            // A null localSource yields null stats here rather than an exception.
            localSource?.getStats()
        } else {
            remoteSource!!.getStats()
        }
    }
}
