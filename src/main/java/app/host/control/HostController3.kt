package app.host.control

/**
 * What the local host may do to others in a webinar: grant or revoke a participant's media. Each call sends one request and suspends until it is answered.
 */
interface HostController3 {
    suspend fun grantAudio(peerId: String)

    suspend fun grantVideo(peerId: String)

    suspend fun grantAllMedia()

    suspend fun revokeAudio(peerId: String)

    suspend fun revokeVideo(peerId: String)

    /** Turns host controls on or off for this client. */
    suspend fun setHostControlEnabled(enabled: Boolean)

    /** Asks the room again which host rights this client has. */
    suspend fun refreshStatus()
}
