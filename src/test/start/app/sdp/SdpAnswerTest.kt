/*
 * Parses a two-section offer: sendonly audio with opus and PCMU, and sendonly H264 video.
 * SdpBuilder writes an answer for it from the server's ICE and DTLS parameters. The written answer
 * is parsed back, and each section's direction, setup, codecs, fmtp, feedback and extensions are
 * checked. applyOpusFmtp runs on the parsed answer's audio section before those checks. A second
 * test parses only the session-level lines.
 */
package app.sdp

import app.rtp.DtlsFingerprint
import app.rtp.DtlsParameters
import app.rtp.DtlsRole
import app.rtp.IceParameters
import app.rtp2.RtcpFeedback
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Test
import app.rtp2.LocalRtpCodecParameters as Codec
import app.rtp2.LocalRtpParameters
import app.rtp2.RtcpInfo
import app.rtp2.RtpHeaderExtensionParameters as HeaderExtension

/** The media send side: the device's offer for a microphone and a camera track parsed, and the media server's answer written for it. */
class SdpAnswerTest {

    /**
     * Audio offers payloads 111 and 0 with a single SSRC whose cname is "mic", and setup is
     * actpass. Video offers payload 102 only and has no extmap.
     */
    private val offer = listOf(
        "v=0", "o=- 4611731400430051336 2 IN IP4 127.0.0.1", "s=-", "t=0 0",
        "a=group:BUNDLE 0 1", "a=msid-semantic: WMS stream-1",
        "m=audio 9 UDP/TLS/RTP/SAVPF 111 0", "c=IN IP4 0.0.0.0",
        "a=ice-ufrag:abcd", "a=ice-pwd:efghijklmnopqrstuvwxyz12", "a=fingerprint:sha-256 AA:BB:CC",
        "a=setup:actpass", "a=mid:0",
        "a=extmap:1 urn:ietf:params:rtp-hdrext:ssrc-audio-level",
        "a=sendonly", "a=msid:stream-1 track-1", "a=rtcp-mux",
        "a=rtpmap:111 opus/48000/2", "a=rtcp-fb:111 transport-cc", "a=fmtp:111 minptime=10;sprop-stereo=1",
        "a=rtpmap:0 PCMU/8000", "a=ssrc:3000000000 cname:mic",
        "m=video 9 UDP/TLS/RTP/SAVPF 102", "c=IN IP4 0.0.0.0", "a=setup:actpass", "a=mid:1", "a=sendonly",
        "a=rtpmap:102 H264/90000", "a=fmtp:102 packetization-mode=1;profile-level-id=42e01f",
    ).joinToString("\r\n", postfix = "\r\n")

    @Test
    fun offeredAudioIsAnsweredReceiveOnlyWithTheServersCodecAndTheSharedExtensions() {
        val offerSdp = sdp.SdpUtils.parseSdp(offer)
        assertEquals(DtlsRole.auto, SdpUtils.extractDtlsParameters(offerSdp).role) // actpass
        // The cname is read from the section's a=ssrc line.
        assertEquals("mic", SdpUtils.getCname(offerSdp.media[0]))

        // Only opus is given, so PCMU (0) is absent from the answer's payload list.
        val opus = Codec(
            mimeType = "audio/opus", payloadType = 111, clockRate = 48000, channels = 2,
            parameters = mutableMapOf("minptime" to JsonPrimitive(10), "sprop-stereo" to JsonPrimitive(1)),
            rtcpFeedback = mutableListOf(RtcpFeedback("transport-cc", "")),
        )
        // The same object fills both parameter slots of addAnswerMedia below.
        val rtp = LocalRtpParameters(
            mid = null, codecs = mutableListOf(opus), encodings = null, rtcp = RtcpInfo(),
            headerExtensions = mutableListOf(
                HeaderExtension(uri = "urn:ietf:params:rtp-hdrext:ssrc-audio-level", id = 1),
                HeaderExtension(uri = "urn:3gpp:video-orientation", id = 4), // not offered: left out
            ),
        )
        val remote = SdpBuilder(
            IceParameters("srvufrag", "srvpwd", true), emptyList(),
            DtlsParameters(DtlsRole.auto, listOf(DtlsFingerprint("sha-256", "11:22:33"))),
        )
        // The role is set before any media is added. The audio section's setup is expected to read
        // "active".
        remote.setDtlsRole(DtlsRole.client)
        remote.addAnswerMedia(offerSdp.media[0], null, rtp, rtp, null, false)
        val h264 = Codec(
            mimeType = "video/H264", payloadType = 102, clockRate = 90000,
            parameters = mutableMapOf("packetization-mode" to JsonPrimitive(1), "profile-level-id" to JsonPrimitive("42e01f")),
        )
        val videoRtp = LocalRtpParameters(null, mutableListOf(h264), mutableListOf(), null, RtcpInfo())
        remote.addAnswerMedia(offerSdp.media[1], null, videoRtp, videoRtp, null, false)
        // The answer text is parsed back so the checks see exactly what buildSdp wrote.
        val answer = sdp.SdpUtils.parseSdp(remote.buildSdp())
        SdpUtils.applyOpusFmtp(rtp, answer.media[0])

        val (audio, video) = answer.media
        // payloads holds only "111": the offered 0 has no codec in the answer.
        assertEquals("audio" to "111", audio.type to audio.payloads)
        assertEquals("0", audio.mid)
        // The offer's sendonly is answered as recvonly.
        assertEquals("recvonly", audio.direction?.let { app.rtp2.MediaDirection.toSerialName(it) })
        assertEquals("active", audio.setup)
        // The BUNDLE group lists both mids, in section order.
        assertEquals("0 1", answer.groups.single { it.type == "BUNDLE" }.mids)
        // The fingerprint is the server's 11:22:33, not the offer's AA:BB:CC.
        assertEquals(listOf("11:22:33"), listOf(answer.fingerprint?.value))
        assertEquals(listOf("opus/48000/2"), audio.rtp.map { "${it.codec}/${it.rate}/${it.channels}" })
        // stereo=1 follows the codec's own parameters. It appears in neither the offer's fmtp nor
        // the codec's parameter map.
        assertEquals(listOf("minptime=10;sprop-stereo=1;stereo=1"), audio.fmtp.map { it.parameters })
        assertEquals(listOf("transport-cc"), audio.rtcpFb.map { it.type })
        // Only extension id 1 remains in the written answer.
        assertEquals(listOf(1), audio.ext.map { it.value })
        assertEquals("1" to "recvonly", video.mid to video.direction?.let { app.rtp2.MediaDirection.toSerialName(it) })
        // The H264 fmtp is written from the codec's parameters in map order.
        assertEquals(listOf("packetization-mode=1;profile-level-id=42e01f"), video.fmtp.map { it.parameters })
    }

    @Test
    fun aDescriptionWithoutMediaKeepsItsSessionLines() {
        // substringBefore cuts at the first m= line, leaving only session lines. Parsing still
        // yields version 0 and the BUNDLE group with no media sections.
        val parsed = sdp.SdpUtils.parseSdp(offer.substringBefore("m=audio"))
        assertEquals(0, parsed.version)
        assertEquals("0 1", parsed.groups.single { it.type == "BUNDLE" }.mids)
    }
}
