/*
 * Serializable holder for a DTLS fingerprint, pairing an algorithm name with a value string.
 */
package app.rtp

import kotlinx.serialization.json.JsonNames
import kotlinx.serialization.Serializable

@Serializable
class DtlsFingerprint(
    @JsonNames("algorithm") val algorithm: String,
    @JsonNames("value") val value: String
)
