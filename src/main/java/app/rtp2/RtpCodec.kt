/*
 * Describes one RTP codec. The ptime and bitrate fields can be reassigned, and local and remote
 * format parameters are kept in separate mutable maps.
 */
package app.rtp2

import kotlinx.serialization.json.JsonElement

class RtpCodec(
        val kind: MediaKind,
        val mimeType: String,
        val payloadType: Int,
        val channels: Int?,
        val rtcpFeedback: List<RtcpFeedback>,
        var ptime: Int?,
        var maxPtime: Int?,
        var bitrate: Int?,
        var maxBitrate: Int?,
        val localParameters: MutableMap<String, JsonElement>,
        val remoteParameters: MutableMap<String, JsonElement>
    )
