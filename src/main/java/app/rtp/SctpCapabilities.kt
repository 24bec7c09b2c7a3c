/*
 * A serializable holder for SCTP stream counts, read from and written to JSON as numStreams.
 */
package app.rtp

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

@Serializable
@SerialName("io.evbenor.media.SctpCapabilities")
class SctpCapabilities(
  @JsonNames("numStreams")
  val numStreams: NumSctpStreams,
)
