package app.rtp

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * Encoded with the keys "os" and "mis"; decoding also accepts "OS" and "MIS". Both counts are
 * required, and private, so only serialization reads them.
 */
@Serializable
@SerialName("io.evbenor.media.NumSctpStreams")
/**
 * Describes an SCTP (Stream Control Transmission Protocol) stream configuration
 * containing the outbound and maximum inbound stream counts.
 */
class NumSctpStreams(

    /**
     * The number of outbound streams.
     * Serialized field name uses "os" (or accepts "OS" as input).
     */
    @SerialName("os")
    @JsonNames("OS")
    private val outboundStreams: Int,

    /**
     * The maximum number of inbound streams.
     * Serialized field name uses "mis" (or accepts "MIS" as input).
     */
    @SerialName("mis")
    @JsonNames("MIS")
    private val maxInboundStreams: Int
)
