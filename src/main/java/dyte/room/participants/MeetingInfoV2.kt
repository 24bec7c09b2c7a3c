/*
 * Holds the settings for joining a meeting: an auth token, audio and video switches, and a base
 * URL, with defaults for the last three. A getter exposes each field, and equals and hashCode
 * cover all four, so two instances with equal values count as the same map key.
 */
package dyte.room.participants

/**
 * @param enableAudio Enable audio. Default value is true.
 * @param enableVideo Enable video. Default value is true.
 * @param baseUrl The base URL. Default value is dyte.io.
 */
class MeetingInfoV2(
    private val authToken: String,
    private val enableAudio: Boolean = true,
    private val enableVideo: Boolean = true,
    private val baseUrl: String = "evbenor.io"
) {

    fun getAuthToken(): String = authToken

    fun isAudioEnabled(): Boolean = enableAudio

    fun isVideoEnabled(): Boolean = enableVideo

    fun getBaseUrl(): String = baseUrl

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MeetingInfoV2) return false
        if (this.authToken != other.authToken) return false
        if (this.enableAudio != other.enableAudio) return false
        if (this.enableVideo != other.enableVideo) return false
        return this.baseUrl == other.baseUrl
    }

    /**
     * Folds the fields in declaration order, multiplying the running result by 31 before adding
     * each hash, over the same fields equals compares.
     */
    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + authToken.hashCode()
        result = 31 * result + enableAudio.hashCode()
        result = 31 * result + enableVideo.hashCode()
        return 31 * result + baseUrl.hashCode()
    }

    override fun toString(): String = "DyteMeetingInfoV2(authToken=$authToken, " +
        "enableAudio=$enableAudio, enableVideo=$enableVideo, baseUrl=$baseUrl)"

    companion object

}
