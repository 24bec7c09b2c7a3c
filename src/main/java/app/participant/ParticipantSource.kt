package app.participant

import app.participant.ParticipantSource as RemoteParticipantInfo
import hive.Consumer

/**
 * Exactly one source is used per instance: when remote is true only localSource is read, otherwise
 * only remoteSource, and the unused one may stay null.
 */
class ParticipantSource(
    private val remote: Boolean,
    private val remoteSource: RemoteParticipantInfo? = null,
    private val localSource: Consumer? = null
) {
    fun getAttributes(): Map<String, Any?> {
        return if (remote) {
            localSource!!.appData ?: emptyMap()
        } else {
            remoteSource!!.attributes
        }
    }

    fun getDisplayName(): String {
        return if (remote) {
            localSource!!.displayName
        } else {
            remoteSource!!.displayName
        }
    }

    fun getTitle(): String {
        return if (remote) {
            localSource!!.title
        } else {
            remoteSource!!.title
        }
    }

    fun getPeerId(): String {
        return if (remote) {
            localSource!!.peerId
        } else {
            (remoteSource!!.attributes["peerId"] as? String) ?: ""
        }
    }

    /**
     * On the remote branch a null localSource returns null instead of throwing, unlike the other
     * getters.
     */
    suspend fun fetch(): Any? {
        return if (remote) {
            localSource?.fetch()
        } else {
            remoteSource!!.fetch()
        }
    }
}
