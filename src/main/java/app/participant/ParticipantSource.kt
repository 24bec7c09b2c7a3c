/*
 * Exposes one consumer from either of two source types behind a single set of accessors, chosen by
 * the remote flag. When remote is true every getter reads localSource, otherwise remoteSource. The
 * selected source must be non-null, because most getters use !! and throw NullPointerException
 * otherwise.
 */
package app.participant

import app.rtp.Consumer as RemoteParticipantInfo
import hive.Consumer

internal class ParticipantSource(
    private val remote: Boolean,
    private val remoteSource: RemoteParticipantInfo? = null,
    private val localSource: Consumer? = null
) {
    fun getAppData(): Map<String, Any?> {
        return if (remote) {
            localSource!!.appData ?: emptyMap()
        } else {
            // The cast is unchecked, so a map with non-String keys passes here and fails only
            // later, when a key is used as a String.
            @Suppress("UNCHECKED_CAST")
            (remoteSource!!.appData as Map<String, Any?>)
        }
    }

    fun getId(): String {
        return if (remote) {
            localSource!!.consumerId
        } else {
            remoteSource!!.id
        }
    }

    fun getProducerId(): String {
        return if (remote) {
            localSource!!.producerId
        } else {
            remoteSource!!.producerID
        }
    }

    fun getPeerId(): String {
        return if (remote) {
            // Both a missing label and a non-String peerId yield an empty string rather than null.
            localSource!!.label ?: ""
        } else {
            (remoteSource!!.appData["peerId"] as? String) ?: ""
        }
    }

    suspend fun getStats(): Any? {
        return if (remote) {
            // On this branch a null localSource returns null instead of throwing.
            localSource?.fetchTrack()
        } else {
            remoteSource!!.getStats()
        }
    }
}
