/*
 * Serializable RTP header extension entry; every field defaults to null, so kotlinx.serialization
 * treats each key as optional when decoding.
 */
package room.state.payload

import kotlinx.serialization.Serializable

@Serializable
data class HeaderExtension(
  var kind: String? = null,
  var uri: String? = null,
  var preferredId: Int? = null,
  var id: Int? = null,
  var preferredEncrypt: Boolean? = null,
  var encrypt: Boolean? = null,
  var direction: String? = null,
) {
  companion object
}
