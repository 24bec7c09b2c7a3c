/*
 * Serializable certificate fingerprint that pairs an algorithm name with its value, both nullable.
 */
package room.state.payload

import kotlinx.serialization.Serializable

@Serializable
data class Fingerprint(
  var algorithm: String? = null,
  var value: String? = null,
) {
  companion object
}
