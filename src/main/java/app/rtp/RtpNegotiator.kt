/*
 * Validates RTP capability and parameter objects and fills in their defaults, changing them in
 * place. It also negotiates a local and a remote capability set into a ControllerContainer of
 * shared codecs and header extensions, then turns that container into advertised capabilities or
 * per-kind send and receive parameters. negotiateCapabilities must run before toRtpCapabilities,
 * toRtpParameters or toRecvParameters, because those three only read the container it builds.
 * Codec matching goes through codecsMatch, which can rewrite the H264 profile-level-id in both
 * codecs it compares. RTX entries are paired with their base codec through the "apt" parameter.
 */
package app.rtp

import app.rtp2.H264Utils
import app.rtp2.MediaDirection
import app.rtp2.MediaKind
import app.rtp2.RtcpFeedback
import app.rtp2.RtcpInfo
import app.rtp2.RtpCapabilities
import app.rtp2.RtpCodec
import app.rtp2.LocalRtpCodecParameters as RtpCodecCapability
import app.rtp2.RtpHeaderExtension
import app.rtp2.RtpHeaderExtensionParameters
import app.rtp2.LocalRtpParameters as RtpParameters
import app.rtp2.RtpStream
import app.state.transform.RtpEncodingParameters
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive

/**
 * Holds no instance state; every function sits in the companion object and works only on the
 * objects passed to it, often mutating them.
 */
abstract class RtpNegotiator {

    companion object {

        // validates the stream capabilities object
        fun validateStreams(streamCaps: SctpCapabilities?) {
            // A non-null object only has its numStreams checked; nothing else on it is inspected.
            if (streamCaps == null) throw Exception("caps is not an object")
            this.validateNumStreams(streamCaps.numStreams)
        }

        // numStreams is required
        fun validateNumStreams(numStreams: NumSctpStreams?) {
            if (numStreams == null) throw Exception("numStreams is not an object")
        }

        // validates and fills in defaults for an RTP capabilities object
        fun validateCaps(caps: RtpCapabilities?) {
            if (caps == null) throw Exception("caps is not an object")
            // codecs!! throws a NullPointerException when the list is null; each codec is
            // validated and updated in place.
            for (codec in caps.codecs!!) this.validateCodec(codec)

            for (ext in caps.headerExtensions) this.validateExtension(ext)
        }

        // validates a codec capability, derives its kind and fills in defaults
        fun validateCodec(codec: RtpCodecCapability?) {
            val regex = """^(audio|video)/(.+)""".toRegex()
            if (codec == null) throw Exception("Codec is not an object")

            if (codec.mimeType.isEmpty()) throw Exception("Missing codec.mimeType")

            val list = regex.findAll(codec.mimeType).toList()
            // For "video/VP8" group 1 is "video", so the kind becomes MediaKind.fromName("video").
            // The regex is case-sensitive, so a mimeType such as "Audio/opus" or "opus" gives an
            // empty match list and list[0] throws an index error.
            codec.kind = MediaKind.fromName(list[0].groups[1]?.value.toString().lowercase())

            // Only video drops its channel count.
            if (codec.kind != MediaKind.RTCRtpMediaTypeAudio) {
                // Every kind other than audio has its channel count cleared, not only video.
                codec.channels = null
            }

            // validate & set default parameters
            for (key in codec.parameters.keys) {
                // Only existing keys are overwritten, so the key set does not change while it is
                // iterated; null values become an empty JsonPrimitive.
                if (codec.parameters[key] == null) {
                    codec.parameters[key] = JsonPrimitive("")
                    JsonPrimitive("")
                }
            }

            for (feedback in codec.rtcpFeedback) {
                this.validateFeedback(feedback)
            }
        }

        // fills in defaults for a codec of RTP parameters
        fun fillCodecDefaults(codec: RtpCodecCapability?) {
            val regex = """^(audio|video)/(.+)""".toRegex()
            if (codec == null) throw Exception("codec is not an object")

            // Unlike validateCodec, a mimeType without an audio/ or video/ prefix raises a message
            // exception here instead of an index error.
            val list = regex.findAll(codec.mimeType).toList().takeIf { it.isNotEmpty() }
                ?: throw Exception("Invalid codec.mimetpye")
            val kind = requireNotNull(list[0].groups[1]?.value)
            // Example: "audio/opus" with no channels gets channels = 1, while "video/H264" always
            // ends with channels = null. codecsMatch compares channels exactly, so this default
            // matters there.
            if (MediaKind.fromName(kind.lowercase()) == MediaKind.RTCRtpMediaTypeAudio) {
                // For audio, a missing channel count becomes 1; video has none.
                if (codec.channels == null) codec.channels = 1
            }
            else codec.channels = null

            // validate & set default parameters
            for (key in codec.parameters.keys) {
                if (codec.parameters[key] == null) {
                    codec.parameters[key] = JsonPrimitive("")
                    JsonPrimitive("")
                }
            }
        }

        // validates and fills in defaults for a header extension capability
        fun validateExtension(ext: RtpHeaderExtension?) {
            if (ext == null) throw Exception("ext is not an object")
            // Any kind other than audio or video is rejected, including a null kind.
            if (ext.kind != MediaKind.RTCRtpMediaTypeAudio && ext.kind != MediaKind.RTCRtpMediaTypeVideo) throw Exception("Invalid ext.kind")
            if (ext.uri == null) throw Exception("Missing ext.uri")
            if (ext.preferredId == null) throw Exception("Missing ext.preferredID")
            // Missing optional fields default to no encryption and a SendRecv direction.
            if (ext.preferredEncrypt == null) ext.preferredEncrypt = false
            if (ext.direction == null) ext.direction = MediaDirection.SendRecv
        }

        // validates and fills in defaults for an RTCP feedback entry
        fun validateFeedback(feedback: RtcpFeedback?) {
            if (feedback == null) throw Exception("Feedback is not an object")

            // type!! throws a NullPointerException when type is null; only an empty string
            // produces the message exception.
            if (feedback.type!!.isEmpty()) throw Exception("Missing fb.type")
            // A null or empty parameter is normalized to "", which lets commonFeedback match
            // entries that had no parameter.
            if (feedback.parameter == null || feedback.parameter!!.isEmpty()) feedback.parameter = ""
        }

        // validates and fills in defaults for an RTP parameters object
        fun validateParameters(params: RtpParameters) {
            // validate & set default codecs
            for (codec in params.codecs) fillCodecDefaults(codec)

            // validate & set default header extensions
            for (ext in params.headerExtensions) this.validateHeaderExtension(ext)

            // validate & set default encodings
            for (encoding in params.encodings!!) this.validateEncoding(encoding)

            // rtcp is only passed on when it is present
            if (params.rtcp != null) this.validateRtcp(params.rtcp)
        }

        // validates and fills in defaults for a header extension of RTP parameters
        fun validateHeaderExtension(ext: RtpHeaderExtensionParameters) {
            if (ext.uri == null) throw Exception("Missing ext.uri")
            // uri and id are required, while encrypted defaults to false.
            if (ext.id == null) throw Exception("Missing ext.id")
            if (ext.encrypted == null) ext.encrypted = false
        }

        // encodings need no further validation
        fun validateEncoding(encoding: RtpEncodingParameters) {
        }

        // validates the rtcp object
        fun validateRtcp(rtcp: RtcpInfo?) {
            if (rtcp == null) throw Exception("rtcp is not an object")
        }

        // Whether the first codec of the parameters is among the extended capabilities
        fun hasMatchingCodec(rtpParameters: RtpParameters, extendedRtpCapabilities: ControllerContainer?): Boolean {
            // validateParameters runs first, so this check can throw and it mutates the codecs and
            // header extensions of rtpParameters.
            this.validateParameters(rtpParameters)
            if (rtpParameters.codecs.isEmpty()) {
                return false
            }

            // Only the first codec is checked: its payload type against each extended codec's
            // remote payload type (bitrate).
            val rtpCodec = rtpParameters.codecs.first()

            // find the codec
            val found = extendedRtpCapabilities?.codecs?.any { it.bitrate == rtpCodec.payloadType }

            // found is null when the container or its codec list is null, which yields false.
            return found == true
        }

        // Whether any extended codec has the given kind
        fun hasKind(kind: MediaKind, extendedRtpCapabilities: ControllerContainer): Boolean {
            // An empty codec list yields false.
            return extendedRtpCapabilities.codecs.any { it.kind == kind }
        }

        // Compares a client's local and remote capabilities
        // to produce the extended capabilities both sides support
        fun negotiateCapabilities(localCaps: RtpCapabilities, remoteCaps: RtpCapabilities): ControllerContainer {
            // Starts with empty codec and stream lists. The result follows the order of the remote
            // lists.
            val wanted = ControllerContainer(ArrayList(), ArrayList())

            // check codecs
            for (remoteCodec in remoteCaps.codecs!!) {
                // RTX entries are skipped in this pass and attached to their base codec in the
                // loop below.
                if(!isRtxCodec(remoteCodec)) {
                    // checkProfiles and updateParameters are both true, so an H264 match can
                    // rewrite profile-level-id in both parameter maps stored below. Only the first
                    // local match is used, and a remote codec with no local match is dropped.
                    val localCodec = localCaps.codecs!!.find { this.codecsMatch(it, remoteCodec, true, true) } ?: continue

                    // The arguments carry the local and remote preferred payload types and both
                    // parameter maps. Feedback is the intersection from commonFeedback, holding
                    // the remote entries.
                    wanted.codecs.add(RtpCodec(
                        localCodec.kind!!,
                        localCodec.mimeType,
                        localCodec.clockRate!!,
                        localCodec.channels,
                        this.commonFeedback(localCodec, remoteCodec),
                        localCodec.preferredPayloadType,
                        null,
                        remoteCodec.preferredPayloadType,
                        null,
                        localCodec.parameters,
                        remoteCodec.parameters
                    ))
                }
            }

            // Pairs RTX on each side by comparing the string form of "apt" with that side's
            // payload type: local uses codec.ptime, remote uses codec.bitrate. Example: ptime 100
            // and bitrate 101, with a local RTX whose apt renders as 100 (payload type 110) and a
            // remote RTX whose apt renders as 101 (payload type 111), give maxPtime 110 and
            // maxBitrate 111.
            wanted.codecs.forEach { codec ->
                val localRtx = localCaps.codecs!!.firstOrNull {
                    isRtxCodec(it) && it.parameters["apt"].toString() == codec.ptime.toString()
                }
                val remoteRtx = remoteCaps.codecs.firstOrNull {
                    isRtxCodec(it) && it.parameters["apt"].toString() == codec.bitrate.toString()
                }
                // Both sides need an RTX entry; when only one side has one, neither field is set.
                if(localRtx != null && remoteRtx != null){
                    codec.maxPtime = localRtx.preferredPayloadType
                    codec.maxBitrate = remoteRtx.preferredPayloadType
                }
            }

            // check header extensions
            for (remoteExt in remoteCaps.headerExtensions) {
                // Extensions present on only one side are dropped.
                val localExt = localCaps.headerExtensions.find { this.isSameExtension(it, remoteExt) } ?: continue
                // Encryption comes from the local preference. requireNotNull throws
                // IllegalArgumentException when either preferredId is missing.
                val stream = RtpStream(
                    remoteExt.kind!!,
                    remoteExt.uri as String,
                    requireNotNull(localExt.preferredId),
                    requireNotNull(remoteExt.preferredId),
                    requireNotNull(localExt.preferredEncrypt),
                    MediaDirection.SendRecv
                )

                // The remote direction is mirrored to our side: a remote RecvOnly means we send,
                // so it becomes SendOnly. A null direction keeps the SendRecv default.
                when (remoteExt.direction) {
                    MediaDirection.RecvOnly -> stream.direction = MediaDirection.SendOnly
                    MediaDirection.SendOnly -> stream.direction = MediaDirection.RecvOnly
                    MediaDirection.SendRecv -> stream.direction = MediaDirection.SendRecv
                    MediaDirection.Inactive -> stream.direction = MediaDirection.Inactive
                    null -> {}
                }

                wanted.streams.add(stream)
            }

            return wanted
        }

        // Generate RTP capabilities for the peer
        fun toRtpCapabilities(extendedRtpCapabilities: ControllerContainer): RtpCapabilities {
            val caps = RtpCapabilities(ArrayList(), ArrayList())

            // Each codec is advertised with bitrate as its preferred payload type and payloadType
            // as its clock rate, using the local parameter map.
            extendedRtpCapabilities.codecs.forEach { extCodec ->
                val codec = RtpCodecCapability(
                    kind = extCodec.kind,
                    mimeType = extCodec.mimeType,
                    preferredPayloadType = extCodec.bitrate,
                    clockRate = extCodec.payloadType,
                    channels = extCodec.channels,
                    parameters = extCodec.localParameters,
                    rtcpFeedback = extCodec.rtcpFeedback.toMutableList()
                )
                caps.codecs!!.add(codec)

                // An RTX entry is emitted only when the remote RTX payload type (maxBitrate) is
                // set; its "apt" is the base codec's remote payload type (bitrate).
                extCodec.maxBitrate?.let {
                    // The RTX clock rate is copied from the base codec. bitrate!! throws when the
                    // base codec has no bitrate.
                    val rtxCodec = RtpCodecCapability(
                        kind = extCodec.kind,
                        mimeType = "${MediaKind.toName(extCodec.kind)}/rtx",
                        preferredPayloadType = extCodec.maxBitrate,
                        clockRate = extCodec.payloadType,
                        parameters = mutableMapOf("apt" to JsonPrimitive(extCodec.bitrate!!.toString())),
                        rtcpFeedback = mutableListOf()
                    )
                    caps.codecs!!.add(rtxCodec)
                }
            }

            // Only SendRecv and RecvOnly streams are advertised. The stream's payloadType becomes
            // the preferred id and active becomes the encryption preference.
            extendedRtpCapabilities.streams.forEach { extExtension ->
                if (extExtension.direction == MediaDirection.SendRecv || extExtension.direction == MediaDirection.RecvOnly) {
                    val ext = RtpHeaderExtension(
                        kind = extExtension.kind,
                        uri = extExtension.uri,
                        preferredId = extExtension.payloadType,
                        preferredEncrypt = extExtension.active,
                        direction = extExtension.direction
                    )

                    caps.headerExtensions.add(ext)
                }
            }

            return caps
        }

        // Generate RTP parameters for the peer
        fun toRtpParameters(
            kind: MediaKind,
            extendedRtpCapabilities: ControllerContainer
        ): RtpParameters {
            // Codecs and header extensions are mutable lists filled below; encodings stay empty
            // and rtcp is a fresh RtcpInfo.
            val rtpParameters = RtpParameters(null, ArrayList(), ArrayList(), emptyList(), RtcpInfo())

            extendedRtpCapabilities.codecs.forEach { extCodec ->
                if (extCodec.kind == kind) {
                    // Only codecs of the requested kind are used. Each one takes its payload type
                    // from ptime (ptime!! throws if it is null) and its parameters from
                    // remoteParameters.
                    val codec = RtpCodecCapability(
                        mimeType = extCodec.mimeType,
                        clockRate = extCodec.payloadType,
                        channels = extCodec.channels,
                        parameters = extCodec.remoteParameters,
                        rtcpFeedback = extCodec.rtcpFeedback.toMutableList(),
                        payloadType = extCodec.ptime!!
                    )

                    rtpParameters.codecs.add(codec)

                    // add rtx params
                    if (extCodec.maxPtime != null) {
                        // The RTX entry's apt points at the base codec's ptime and its payload
                        // type is maxPtime, placed right after its base codec.
                        val rtxCodec = RtpCodecCapability(
                            mimeType = "${MediaKind.toName(kind)}/rtx",
                            clockRate = extCodec.payloadType,
                            parameters = mutableMapOf("apt" to JsonPrimitive(extCodec.ptime.toString())),
                            payloadType = extCodec.maxPtime!!
                        )

                        rtpParameters.codecs.add(rtxCodec)
                    }
                }
            }

            // header extensions usable for sending this kind
            extendedRtpCapabilities.streams.forEach { extExtension ->
                if ((extExtension.kind == null || extExtension.kind == kind) &&
                    (extExtension.direction == MediaDirection.SendRecv || extExtension.direction == MediaDirection.SendOnly)) {
                    // Only streams usable for sending (SendRecv or SendOnly) whose kind is null or
                    // equal to the requested kind are kept. Each id comes from ssrc and each
                    // encrypted flag from active.
                    val ext = RtpHeaderExtensionParameters(
                        uri = extExtension.uri,
                        id = extExtension.ssrc,
                        encrypted = extExtension.active,
                        parameters = ""
                    )

                    rtpParameters.headerExtensions.add(ext)
                }
            }

            // reduce codec's RTCP feedback. Use Transport-CC if available,
            // REMB otherwise
            if (rtpParameters.headerExtensions.any { it.uri == "http://www.ietf.org/id/draft-holmer-rmcat-transport-wide-cc-extensions-01" }) {
                // With the transport-wide congestion control extension present, goog-remb feedback
                // is removed from every codec. Example: [nack, goog-remb, transport-cc] becomes
                // [nack, transport-cc].
                rtpParameters.codecs.forEach { codec ->
                    codec.rtcpFeedback = codec.rtcpFeedback.filter { it.type != "goog-remb" }.toMutableList()
                }
            }
            else if (rtpParameters.headerExtensions.any { it.uri == "http://www.webrtc.org/experiments/rtp-hdrext/abs-send-time" }) {
                // With only abs-send-time present, transport-cc feedback is removed and REMB is
                // kept.
                rtpParameters.codecs.forEach { codec ->
                    codec.rtcpFeedback = codec.rtcpFeedback.filter { it.type != "transport-cc" }.toMutableList()
                }
            }
            else {
                // With neither extension present, both kinds of congestion feedback are removed.
                rtpParameters.codecs.forEach { codec ->
                    codec.rtcpFeedback = codec.rtcpFeedback.filter { it.type != "transport-cc" && it.type != "goog-remb" }.toMutableList()
                }
            }

            return rtpParameters
        }

        // Generate RTP parameters for receiving from the peer
        fun toRecvParameters(
            kind: MediaKind,
            extendedRtpCapabilities: ControllerContainer
        ): RtpParameters {
            val rtpParameters = RtpParameters(null, ArrayList(), ArrayList(), emptyList(), RtcpInfo())

            extendedRtpCapabilities.codecs.forEach { extCodec ->
                if (extCodec.kind == kind) {
                    // Built like toRtpParameters, but with localParameters and with the kind set
                    // on each codec.
                    val codec = RtpCodecCapability(
                        kind = extCodec.kind,
                        mimeType = extCodec.mimeType,
                        clockRate = extCodec.payloadType,
                        channels = extCodec.channels,
                        parameters = extCodec.localParameters,
                        rtcpFeedback = extCodec.rtcpFeedback.toMutableList(),
                        payloadType = extCodec.ptime!!
                    )

                    rtpParameters.codecs.add(codec)

                    // add rtx params
                    if (extCodec.maxPtime != null) {
                        // ptime!! here throws when an RTX payload type exists but the base codec
                        // has no ptime.
                        val rtxCodec = RtpCodecCapability(
                            mimeType = "${MediaKind.toName(extCodec.kind)}/rtx",
                            clockRate = extCodec.payloadType,
                            parameters = mutableMapOf("apt" to JsonPrimitive(extCodec.ptime!!.toString())),
                            payloadType = extCodec.maxPtime!!
                        )

                        rtpParameters.codecs.add(rtxCodec)
                    }
                }
            }

            // header extensions usable for receiving this kind
            extendedRtpCapabilities.streams.forEach { extExtension ->
                if ((extExtension.kind == null || extExtension.kind == kind) &&
                    (extExtension.direction == MediaDirection.SendRecv || extExtension.direction == MediaDirection.RecvOnly)) {
                    // This filters on kind null or equal, direction
                    // SendRecv or RecvOnly.
                    val ext = RtpHeaderExtensionParameters(
                        uri = extExtension.uri,
                        id = extExtension.ssrc,
                        encrypted = extExtension.active,
                        parameters = ""
                    )

                    // Unlike toRtpParameters, the RTCP feedback is not reduced afterwards.
                    rtpParameters.headerExtensions.add(ext)
                }
            }

            return rtpParameters
        }

        fun isRtxCodec(codec: RtpCodecCapability?): Boolean {
            // A null codec, such as the out-of-range neighbour in selectCodecs, is not RTX.
            if(codec == null) {
                return false
            }
            val regex = Regex(".+\\/rtx$")
            // The match is case-sensitive and needs at least one character before a trailing
            // "/rtx". "video/rtx" matches, but "video/RTX" and "/rtx" do not.
            return regex.containsMatchIn(codec.mimeType)
        }

        fun codecsMatch(
            codecA: RtpCodecCapability?,
            codecB: RtpCodecCapability?,
            checkProfiles: Boolean = false,
            updateParameters: Boolean = false
        ): Boolean {
            // A null codec or mimeType makes the cast throw. Mime types are compared
            // case-insensitively.
            val aMimeType = (codecA?.mimeType as String).lowercase()
            val bMimeType = (codecB?.mimeType as String).lowercase()

            if (aMimeType != bMimeType) {
                return false
            }

            if (codecA.clockRate != codecB.clockRate) {
                return false
            }

            // Channels must be equal, so an audio codec with null channels does not match one with
            // 1.
            if (codecA.channels != codecB.channels) {
                return false
            }

            // match H264 parameters
            if (aMimeType == "video/h264") {
                // A missing packetization-mode counts as 0; a value that is not an integer makes
                // .int throw.
                val aPacketizationMode = codecA.parameters["packetization-mode"]?.jsonPrimitive?.int ?: 0
                val bPacketizationMode = codecB.parameters["packetization-mode"]?.jsonPrimitive?.int ?: 0

                if (aPacketizationMode != bPacketizationMode) {
                    return false
                }

                // Profile conflicts are only checked when checkProfiles is set.
                if (checkProfiles && H264Utils.hasProfileLevelConflict(codecA.parameters, codecB.parameters)) {
                    return false
                }

                val profileLevelId: String?
                try {
                    // Only Error subclasses are caught and turned into no match; an Exception
                    // thrown by H264Utils propagates to the caller.
                    profileLevelId =
                        H264Utils.commonProfileLevelId(codecA.parameters, codecB.parameters)
                } catch (e: Error) {
                    return false
                }

                // Both maps receive the agreed profile-level-id, or both lose the key when there
                // is none, so later readers see the same value on each side.
                if (updateParameters) {
                    if (profileLevelId != null) {
                        codecA.parameters["profile-level-id"] = JsonPrimitive(profileLevelId)
                        codecB.parameters["profile-level-id"] = JsonPrimitive(profileLevelId)
                    } else {
                        codecA.parameters.remove("profile-level-id")
                        codecB.parameters.remove("profile-level-id")
                    }
                }
            }
            // match VP9 parameters
            else if (aMimeType == "video/vp9" && checkProfiles) {
                // VP9 profile-id is compared only with checkProfiles, and a missing value counts
                // as 0. Example: no profile-id against profile-id 2 does not match.
                val aProfileId = codecA.parameters["profile-id"]?.jsonPrimitive?.int ?: 0
                val bProfileId = codecB.parameters["profile-id"]?.jsonPrimitive?.int ?: 0

                if (aProfileId != bProfileId) {
                    return false
                }
            }

            // Codecs other than H264 and VP9 match on mime type, clock rate and channels alone.
            return true
        }

        fun isSameExtension(aExt: RtpHeaderExtension, bExt: RtpHeaderExtension): Boolean {
            // A null kind on either side matches any kind, so the uri alone decides.
            if ((aExt.kind != null && bExt.kind != null) && (aExt.kind != bExt.kind)) {
                return false
            }

            return aExt.uri == bExt.uri
        }

        fun commonFeedback(codecA: RtpCodecCapability, codecB: RtpCodecCapability): List<RtcpFeedback> {
            val wanted = mutableListOf<RtcpFeedback>()

            val aFeedback = codecA.rtcpFeedback
            val bFeedback = codecB.rtcpFeedback

            // The result follows codecA's order and holds codecB's entries, matched on both type
            // and parameter. Example: A = [nack, nack pli, ccm fir] and B = [nack, ccm fir] give
            // [nack, ccm fir].
            aFeedback.forEach { aFeed ->
                val bFeed = bFeedback.find { it.parameter == aFeed.parameter && it.type == aFeed.type }
                if (bFeed != null) wanted.add(bFeed)
            }

            return wanted
        }

        fun selectCodecs(codecs: List<RtpCodecCapability>, codec: RtpCodecCapability?): List<RtpCodecCapability> {
            val list = mutableListOf<RtpCodecCapability>()

            if (codec != null) {
                // take the first matching codec and the rtx codec following it
                for (x in codecs.indices) {
                    // Uses codecsMatch defaults, so profiles are not checked and no parameters are
                    // rewritten.
                    if (this.codecsMatch(codecs[x], codec)) {
                        list.add(codecs[x])

                        // RTX is taken only when it directly follows the match. Example: [H264,
                        // rtx, VP8] matched on H264 gives [H264, rtx], while a match on VP8 gives
                        // [VP8].
                        if (isRtxCodec(codecs.getOrNull(x + 1))) list.add(codecs[x + 1])

                        break
                    }
                }

                // throw error if no match
                if (list.isEmpty()) throw Exception("No matching codec found")
            }
            else { // choose first codec
                // codecs.first() throws NoSuchElementException on an empty list.
                list.add(codecs.first())

                // The second entry is added only when it is an RTX codec.
                if (isRtxCodec(codecs.getOrNull(1))) list.add(codecs[1])
            }

            return list
        }
    }
}
