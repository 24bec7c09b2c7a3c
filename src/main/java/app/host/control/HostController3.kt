package app.host.control

/**
 * What the local host may do to others in a webinar: grant or revoke a participant's media, named
 * by display name. Each call suspends until the room has answered.
 */
interface HostController3 {
    suspend fun grantAudio(displayName: String)

    suspend fun grantVideo(displayName: String)

    suspend fun grantAllMedia()

    suspend fun revokeAudio(displayName: String)

    suspend fun revokeVideo(displayName: String)

    /** Turns host controls on or off for this client. */
    suspend fun setHostControlEnabled(enabled: Boolean)

    /** Asks the room again which host rights this client has. */
    suspend fun refreshStatus()

    /** Removes every participant, which ends the meeting for all. */
    suspend fun kickAll()

    /** Host-control state of this client, as last set through setHostControlEnabled. */
    val features: HostControlFeatures
}

class HostControlFeatures(var isEnabled: Boolean = false)
