/*
 * Serializable SDP bandwidth entry pairing a bandwidth type with its numeric limit.
 */
package app.sdp

import kotlinx.serialization.Serializable

@Serializable
class Bandwidth(
    val type: String,
    val limit: Int,
)
