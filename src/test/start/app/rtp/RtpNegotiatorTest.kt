/*
 * Parses a fixed SDP offer into the device's RTP parameters and decodes the router's capabilities
 * from JSON. It checks both with validateCaps, then joins them with negotiateCapabilities. From
 * that extended set, toRtpParameters gives what the device sends, toRtpCapabilities gives what it
 * receives, and hasMatchingCodec decides whether a router producer can be consumed. The second
 * test calls codecsMatch directly on H264 pairs to see how profile-level-id is settled.
 */
package app.rtp

import app.rtp2.MediaKind
import app.rtp2.RtpCapabilities
import app.sdp.SdpUtils
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The media negotiation: the device's own capabilities (read from its offer) met with the media server's router capabilities. */
class RtpNegotiatorTest {

    /**
     * Audio is opus 111 with extmap id 1. Video is VP8 96, its rtx 97 (apt=96), and two H264
     * entries, 102 (42e01f) and 103 (4d001f), with extmap id 3. Lines are joined with CRLF and end
     * with a trailing CRLF.
     */
    private val offer = listOf(
        "v=0", "o=- 4611731400430051336 2 IN IP4 127.0.0.1", "s=-", "t=0 0", "a=group:BUNDLE 0 1",
        "m=audio 9 UDP/TLS/RTP/SAVPF 111", "c=IN IP4 0.0.0.0", "a=mid:0", "a=sendrecv",
        "a=extmap:1 urn:ietf:params:rtp-hdrext:ssrc-audio-level",
        "a=rtpmap:111 opus/48000/2", "a=rtcp-fb:111 transport-cc", "a=fmtp:111 minptime=10;useinbandfec=1",
        "m=video 9 UDP/TLS/RTP/SAVPF 96 97 102 103", "c=IN IP4 0.0.0.0", "a=mid:1", "a=sendrecv",
        "a=extmap:3 http://www.ietf.org/id/draft-holmer-rmcat-transport-wide-cc-extensions-01",
        "a=rtpmap:96 VP8/90000", "a=rtcp-fb:96 goog-remb", "a=rtcp-fb:96 transport-cc",
        "a=rtpmap:97 rtx/90000", "a=fmtp:97 apt=96",
        "a=rtpmap:102 H264/90000", "a=fmtp:102 level-asymmetry-allowed=1;packetization-mode=1;profile-level-id=42e01f",
        "a=rtpmap:103 H264/90000", "a=fmtp:103 packetization-mode=1;profile-level-id=4d001f",
    ).joinToString("\r\n", postfix = "\r\n")

    // The router's capabilities as the media server sends them: other payload types, one H264 profile.
    private val router = """
        {"codecs":[
          {"kind":"audio","mimeType":"audio/opus","preferredPayloadType":100,"clockRate":48000,"channels":2,
           "parameters":{"minptime":10,"useinbandfec":1},"rtcpFeedback":[{"type":"transport-cc"}]},
          {"kind":"video","mimeType":"video/VP8","preferredPayloadType":101,"clockRate":90000,
           "rtcpFeedback":[{"type":"goog-remb"},{"type":"transport-cc"}]},
          {"kind":"video","mimeType":"video/rtx","preferredPayloadType":104,"clockRate":90000,"parameters":{"apt":101}},
          {"kind":"video","mimeType":"video/H264","preferredPayloadType":105,"clockRate":90000,
           "parameters":{"level-asymmetry-allowed":1,"packetization-mode":1,"profile-level-id":"42e01f"}}],
         "headerExtensions":[
          {"kind":"audio","uri":"urn:ietf:params:rtp-hdrext:ssrc-audio-level","preferredId":10,"direction":"sendrecv"},
          {"kind":"video","uri":"http://www.ietf.org/id/draft-holmer-rmcat-transport-wide-cc-extensions-01","preferredId":5,"direction":"sendrecv"}]}
    """

    @Test
    fun theDeviceSendsWithItsOwnPayloadTypesAndReceivesWithTheRouters() {
        val local = SdpUtils.extractRtpParameters(sdp.SdpUtils.parseSdp(offer))
        // ignoreUnknownKeys lets the decoder skip JSON fields that RtpCapabilities does not
        // declare.
        val remote = Json { ignoreUnknownKeys = true }.decodeFromString<RtpCapabilities>(router)
        RtpNegotiator.validateCaps(local)
        RtpNegotiator.validateCaps(remote)

        // rtx does not appear as its own entry here, yet it shows up in both the send and the
        // receive lists below.
        val extended = RtpNegotiator.negotiateCapabilities(local, remote)
        // the main-profile H264 (103) has no counterpart on the router
        assertEquals(listOf("audio/opus", "video/VP8", "video/H264"), extended.codecs.map { it.mimeType })

        // The send side keeps the device's payload types: VP8 96, rtx 97 pointing at 96, and H264
        // 102. The router's 101, 104 and 105 do not appear.
        val send = RtpNegotiator.toRtpParameters(MediaKind.RTCRtpMediaTypeVideo, extended)
        assertEquals(
            listOf("video/VP8 96 90000", "video/rtx 97 90000 apt=96", "video/H264 102 90000"),
            send.codecs.map { c ->
                "${c.mimeType} ${c.payloadType} ${c.clockRate}" + (c.parameters["apt"]?.let { " apt=${it.jsonPrimitive.content}" } ?: "")
            },
        )
        // The surviving H264 keeps the offered profile-level-id 42e01f, which is also the
        // router's.
        assertEquals("42e01f", send.codecs[2].parameters["profile-level-id"]?.jsonPrimitive?.content)
        // transport-cc is negotiated, so REMB feedback is left out of what is sent
        assertEquals(listOf("transport-cc"), send.codecs[0].rtcpFeedback.map { it.type })
        // The sent extension keeps the local id 3, not the router's preferred id 5.
        assertEquals(listOf(3 to "http://www.ietf.org/id/draft-holmer-rmcat-transport-wide-cc-extensions-01"),
            send.headerExtensions.map { it.id to it.uri })
        // Audio is present in the extended set even though the send parameters were built for
        // video.
        assertTrue(RtpNegotiator.hasKind(MediaKind.RTCRtpMediaTypeAudio, extended))

        // The receive side takes the router's preferred payload types 100, 101, 104 and 105, in
        // the router's order.
        val recv = RtpNegotiator.toRtpCapabilities(extended)
        assertEquals(
            listOf("audio/opus 100 48000", "video/VP8 101 90000", "video/rtx 104 90000", "video/H264 105 90000"),
            recv.codecs!!.map { "${it.mimeType} ${it.preferredPayloadType} ${it.clockRate}" },
        )
        // The rtx apt here is 101, the router's VP8, not the device's 96.
        assertEquals("101", recv.codecs!![2].parameters["apt"]?.jsonPrimitive?.content)
        // The header extensions carry the router's preferred ids, 10 for audio and 5 for video,
        // not the offer's 1 and 3.
        assertEquals(listOf(10, 5), recv.headerExtensions.map { it.preferredId })

        // a producer the router announces is received when its first codec is one the router's payload types know
        val consumable = RtpNegotiator.toRtpParameters(MediaKind.RTCRtpMediaTypeVideo, extended)
        // Putting VP8 at 101, the router's payload type, in first position counts as a match.
        consumable.codecs[0] = app.rtp2.LocalRtpCodecParameters(mimeType = "video/VP8", payloadType = 101, clockRate = 90000)
        assertTrue(RtpNegotiator.hasMatchingCodec(consumable, extended))
        // The same codec at 96, the device's own payload type, does not match the extended set.
        consumable.codecs[0] = app.rtp2.LocalRtpCodecParameters(mimeType = "video/VP8", payloadType = 96, clockRate = 90000)
        assertFalse(RtpNegotiator.hasMatchingCodec(consumable, extended))
    }

    @Test
    fun matchedH264CodecsBothTakeTheLowerLevelUnlessBothAllowAsymmetry() {
        // Every codec built here has packetization-mode 1. level-asymmetry-allowed=1 is added only
        // when asked. The map is mutable so that codecsMatch can rewrite profile-level-id when
        // updateParameters is true.
        fun h264(profileLevelId: String, asymmetry: Boolean) = app.rtp2.LocalRtpCodecParameters(
            mimeType = "video/H264", clockRate = 90000,
            parameters = mutableMapOf<String, kotlinx.serialization.json.JsonElement>(
                "packetization-mode" to kotlinx.serialization.json.JsonPrimitive(1),
                "profile-level-id" to kotlinx.serialization.json.JsonPrimitive(profileLevelId),
            ).also { if (asymmetry) it["level-asymmetry-allowed"] = kotlinx.serialization.json.JsonPrimitive(1) },
        )

        val local = h264("42e01f", asymmetry = true)
        val remote = h264("42e00a", asymmetry = false)
        // The local side is 42e01f and the remote 42e00a without asymmetry. Since not both allow
        // it, each side is rewritten to 42e00a, the lower of the two.
        assertTrue(RtpNegotiator.codecsMatch(local, remote, checkProfiles = true, updateParameters = true))
        assertEquals(listOf("42e00a", "42e00a"), listOf(local, remote).map { it.parameters["profile-level-id"]!!.jsonPrimitive.content })

        val localAsym = h264("42e01f", asymmetry = true)
        // Both sides allow asymmetry here, so the local codec keeps its own 42e01f.
        assertTrue(RtpNegotiator.codecsMatch(localAsym, h264("42e00a", asymmetry = true), checkProfiles = true, updateParameters = true))
        assertEquals("42e01f", localAsym.parameters["profile-level-id"]!!.jsonPrimitive.content)

        // constrained baseline against high: no match
        assertFalse(RtpNegotiator.codecsMatch(h264("42e01f", false), h264("64001f", false), checkProfiles = true))
    }
}
