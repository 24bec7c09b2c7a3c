package app.rtp

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Represents the origin of an SDP session.
 */
@Serializable
@SerialName("io.evbenor.media.Origin")
class Origin(
    /**
     * The SDP origin username field.
     */
    @JsonNames("username")
    val username: String,

    /**
     * The SDP origin sessionId field.
     */
    @JsonNames("sessionId")
    val sessionId: Long,

    /**
     * The SDP origin sessionVersion field.
     */
    @JsonNames("sessionVersion")
    var sessionVersion: Int = 0,

    /**
     * The SDP origin netType field.
     */
    @JsonNames("netType")
    val netType: String,

    /**
     * The SDP origin ipVer field.
     */
    @JsonNames("ipVer")
    var ipVer: Int,

    /**
     * The SDP origin address field.
     */
    @JsonNames("address")
    var address: String
)
