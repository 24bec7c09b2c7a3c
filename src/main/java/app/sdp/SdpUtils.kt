/*
 * Converts between parsed SDP objects and RTP and DTLS parameter types. applyOpusFmtp edits an
 * answer media object in place so that it carries the offer's opus stereo setting.
 * extractDtlsParameters and extractRtpParameters read a remote session description into DTLS
 * parameters and RTP capabilities, and getCname reads a section's cname. The functions sit in a
 * companion object and share no state, so they can be called in any order.
 */
package app.sdp

import app.rtp.DtlsFingerprint
import app.rtp.DtlsParameters
import app.rtp.DtlsRole
import app.rtp.SdpObject
import app.rtp2.RtcpFeedback as CodecParameter
import app.rtp2.MediaKind
import app.rtp2.RtpCapabilities
import app.rtp2.LocalRtpCodecParameters as RtpCodec
import app.rtp2.RtpHeaderExtension
import app.rtp2.LocalRtpParameters as RtpParameters
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import sdp.SdpUtils as SdpParser

abstract class SdpUtils {
    companion object {
        /**
         * For each offered opus codec that the answer also lists, finds or creates its fmtp entry,
         * merges in a stereo flag taken from sprop-stereo and rewrites the parameter string.
         */
        fun applyOpusFmtp(offerRtpParameters: RtpParameters, answerMediaObject: MediaObject) {
            for (codec in offerRtpParameters.codecs ?: emptyList()) {
                // mimeType must be non-null; the comparison ignores case, so "audio/OPUS" also
                // matches.
                if (requireNotNull(codec.mimeType).lowercase() != "audio/opus") continue

                // Opus codecs whose payload type the answer does not carry are skipped.
                if ((answerMediaObject.rtp ?: emptyList()).none { rtp -> rtp.payloadType == codec.payloadType }) continue

                // An fmtp list must exist before it is searched or appended to.
                answerMediaObject.fmtp = (answerMediaObject.fmtp ?: mutableListOf()) as MutableList<Fmtp>

                var answerFmtp = answerMediaObject.fmtp?.find { fmtp -> fmtp.payloadType == codec.payloadType }

                if (answerFmtp == null) {
                    answerFmtp = Fmtp(
                        payloadType = codec.payloadType!!,
                        parameters = "",
                    )

                    answerMediaObject.fmtp!!.add(answerFmtp)
                }

                // The existing parameters are parsed into a map so stereo can be added or
                // overwritten without producing a duplicate key.
                val fmtpObj = SdpParser.parseFmtpParams(answerFmtp.parameters).toMutableMap()

                // If sprop-stereo is absent or not an integer, stereo is left untouched; otherwise
                // 1 gives stereo=1 and 0 gives stereo=0.
                val opusStereo = (codec.parameters["sprop-stereo"] as JsonPrimitive?)?.intOrNull

                if (opusStereo != null) {
                    val opusStereoBool = opusStereo > 0

                    fmtpObj["stereo"] = JsonPrimitive(if (opusStereoBool) {
                        1
                    } else {
                        0
                    })
                }

                // The parameter string is rebuilt from the merged map, joined with ';'.
                answerFmtp.parameters = ""

                for (entry in fmtpObj) {
                    val key = entry.key
                    val value = entry.value

                    if (answerFmtp.parameters.isNotEmpty()) answerFmtp.parameters += ";"
                    answerFmtp.parameters += "$key=$value"
                }
            }
        }

        /**
         * Takes the DTLS role and fingerprint from the first media section that has an ICE ufrag
         * and a non-zero port.
         */
        fun extractDtlsParameters(sdpObject: SdpObject): DtlsParameters {
            val mediaSection = sdpObject.media.firstOrNull { section ->
                !section.iceUfrag.isNullOrEmpty() && section.port != null && section.port != 0
            }
            if (mediaSection == null) {
                // Thrown when every section lacks a ufrag or has a null or zero port.
                throw Exception("No active media section found")
            }
            // The section's fingerprint takes precedence over the session-level one, and
            // requireNotNull throws IllegalArgumentException when both are missing.
            val fingerprint = requireNotNull(mediaSection.fingerprint ?: sdpObject.fingerprint)
            // An active peer is the client and a passive peer is the server; actpass or a missing
            // setup gives auto.
            val changedRole = when (mediaSection.setup) {
                "active" -> DtlsRole.client
                "passive" -> DtlsRole.server
                else -> DtlsRole.auto
            }
            return DtlsParameters(
                role = changedRole,
                fingerprints = mutableListOf(
                    DtlsFingerprint(
                        algorithm = fingerprint.algorithm,
                        value = fingerprint.value,
                    ),
                ),
            )
        }

        // Only the first audio and the first video section are read
        fun extractRtpParameters(sdpObject: SdpObject): RtpCapabilities {
            var gotAudio = false
            var gotVideo = false
            val headerExtensions = mutableListOf<RtpHeaderExtension>()
            // Codecs are keyed by payload type, and the map is shared by audio and video, so a
            // video codec that reuses an audio payload type replaces it.
            val rtpCodecsMap = mutableMapOf<Int, RtpCodec>()

            for (media in sdpObject.media) {
                // type must be non-null, and sections other than audio and video are skipped.
                val mediaKind = requireNotNull(media.type)

                if (mediaKind == "audio") {
                    if (gotAudio) continue

                    gotAudio = true
                } else {
                    if (mediaKind != "video" || gotVideo) continue

                    gotVideo = true
                }

                // The rtp list is required; each rtpmap becomes a codec whose mime type is
                // kind/codec name, e.g. "video/VP8".
                for (rtp in requireNotNull(media.rtp)) {
                    val codec = RtpCodec(
                        kind = MediaKind.fromName(mediaKind),
                        mimeType = "$mediaKind/${rtp.codec}",
                        preferredPayloadType = rtp.payloadType,
                        clockRate = rtp.rate,
                        channels = rtp.channels,
                        parameters = mutableMapOf(),
                        rtcpFeedback = mutableListOf(),
                    )

                    rtpCodecsMap[requireNotNull(codec.preferredPayloadType)] = codec
                }

                // fmtp lines for payload types with no codec are ignored, and a later fmtp for the
                // same payload type replaces the earlier parameters.
                for (fmtp in media.fmtp ?: emptyList()) {
                    val parameters = SdpParser.parseFmtpParams(fmtp.parameters).toMutableMap()
                    val codec = rtpCodecsMap[fmtp.payloadType]

                    if (codec != null) {
                        if (parameters["profile-level-id"] != null) {
                            // profile-level-id is rewritten as a string primitive of its content,
                            // so it keeps its textual form whatever type the parser produced.
                            parameters["profile-level-id"] = JsonPrimitive(parameters["profile-level-id"]!!.jsonPrimitive.content)
                        }

                        codec.parameters = parameters
                    }
                }

                // rtcp-fb lines for unknown payload types are dropped.
                for (fb in media.rtcpFb ?: emptyList()) {
                    val codec = rtpCodecsMap[fb.payloadType]

                    codec?.rtcpFeedback?.add(
                        CodecParameter(
                            type = fb.type,
                            parameter = fb.subtype,
                        ),
                    )
                }

                for (ext in media.ext ?: emptyList()) {
                    // Extensions with an explicit direction are skipped; directionless ones are
                    // collected in section order without de-duplication.
                    if (!ext.direction.isNullOrEmpty()) continue

                    val headerExtension = RtpHeaderExtension(
                        kind = MediaKind.fromName(mediaKind),
                        preferredId = ext.value,
                        uri = ext.uri,
                    )

                    headerExtensions.add(headerExtension)
                }
            }

            // The codecs come out in the map's insertion order, and a replaced payload type keeps
            // its first position.
            return RtpCapabilities(
                codecs = rtpCodecsMap.values.toMutableList(),
                headerExtensions = headerExtensions,
            )
        }

        /**
         * Returns the value of the first ssrc attribute named cname, or an empty string when there
         * are no ssrcs or none of them has a cname.
         */
        fun getCname(offerMediaObject: MediaObject): String {
            return offerMediaObject
                .ssrcs
                ?.firstOrNull { ssrc -> ssrc.attribute == "cname" }
                ?.value
                ?: ""
        }
    }
}
