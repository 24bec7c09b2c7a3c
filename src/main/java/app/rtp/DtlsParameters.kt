/*
 * Serializable DTLS settings: a mutable role plus certificate fingerprints, which default to an
 * empty list when absent.
 */
package app.rtp

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * The opt-in is needed for JsonNames, whose aliases here match the property names.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
@SerialName("io.evbenor.media.DtlsParameters")
class DtlsParameters(
    @JsonNames("role")
    var role: DtlsRole,
    @JsonNames("fingerprints")
    val fingerprints: List<DtlsFingerprint> = emptyList()
)
