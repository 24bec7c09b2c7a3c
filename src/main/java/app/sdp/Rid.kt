/*
 * Serializable value holding an id, a direction string and optional params.
 */
package app.sdp

import kotlinx.serialization.Serializable

@Serializable
class Rid(
    val id: String,
    val direction: String,
    val params: String? = null
)
