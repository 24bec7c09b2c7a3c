/*
 * Serializable DTLS parameters, with a list of certificate fingerprints and a role string, both
 * nullable.
 */
package room.state.payload

import kotlinx.serialization.Serializable

@Serializable
data class DtlsParameters(
  var fingerprints: List<Fingerprint>? = null,
  var role: String? = null,
) {
  companion object
}
