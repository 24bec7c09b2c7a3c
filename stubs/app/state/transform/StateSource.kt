// Stands in for the WebRTC library's peer connection (no media flows here): the stream of its events, which
// StateFlowOps splits by kind (a data channel opened, an ICE candidate, a connection-state change, a
// negotiation result, renegotiation needed, a remote track), and the offer/answer calls the kit's media
// handler makes. It keeps its transceivers and writes the session descriptions for them (one m-section each,
// Opus for audio, VP8 with RTX for video, a fixed ICE/DTLS identity); a remote offer's sections give receivers
// whose tracks it announces as remote-track events. No ICE or DTLS runs, so the connection stays New.
package app.state.transform

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import webrtc.SessionDescription
import webrtc.SessionDescriptionType

class StateSource(val configuration: RtcConfiguration? = null) {
    private val events = MutableSharedFlow<ViewState>(replay = 16)

    fun states(): Flow<ViewState> = events

    private val transceivers = mutableListOf<RtpTransceiver>()
    private var local: SessionDescription? = null
    private var remote: SessionDescription? = null
    private var state = Detail.New
    private var nextSsrc = 1000L

    fun localDescription(): SessionDescription? = local

    fun connectionState(): Detail = state

    fun getTransceivers(): List<RtpTransceiver> = transceivers.toList()

    fun addTrack(track: MediaStreamTrack?, kind: MediaKind, spec: MediaSpec): RtpTransceiver {
        val transceiver = RtpTransceiver(transceivers.size.toString(), RtpSender(track), RtpReceiver(), kind, spec.direction)
        transceiver.sender.setParameters(RtpParameters(spec.sendEncodings.toMutableList()))
        streamIds[transceiver.id] = spec.streams.firstOrNull()?.id ?: "-"
        transceivers.add(transceiver)
        return transceiver
    }

    fun removeTrack(sender: RtpSender) {
        sender.replaceTrack(null)
    }

    suspend fun createOffer(options: SourceOptions): SessionDescription =
        SessionDescription(SessionDescriptionType.Offer, write(transceivers.map { Section(it.id, it.kind, it.direction, null) }, "actpass"))

    suspend fun createAnswer(options: SourceOptions): SessionDescription {
        val offered = sections(remote?.sdp ?: "")
        return SessionDescription(SessionDescriptionType.Answer, write(offered.map { o ->
            Section(o.mid, o.kind, if (o.direction == SessionKind.SendOnly) SessionKind.RecvOnly else SessionKind.SendOnly, o.lines)
        }, "active"))
    }

    suspend fun setLocalDescription(description: SessionDescription) {
        local = description
    }

    /** A remote offer's new send sections become receivers, each announced as a remote track. */
    suspend fun setRemoteDescription(description: SessionDescription) {
        remote = description
        if (description.type != SessionDescriptionType.Offer) return
        for (section in sections(description.sdp)) {
            if (section.direction != SessionKind.SendOnly || transceivers.any { it.id == section.mid }) continue
            val msid = section.lines.orEmpty().firstOrNull { it.startsWith("a=msid:") }?.removePrefix("a=msid:")?.split(" ")
            val track = MediaStreamTrack(msid?.getOrNull(1) ?: section.mid, section.kind)
            val transceiver = RtpTransceiver(section.mid, RtpSender(), RtpReceiver(track), section.kind, SessionKind.RecvOnly)
            transceivers.add(transceiver)
            events.emit(ViewState.Selected(Item(track, listOf(MediaStream(msid?.getOrNull(0) ?: "-")), transceiver.receiver, transceiver, section.mid)))
        }
    }

    fun getStats(): RtcStatsReport = RtcStatsReport(state)

    fun getStats(receiver: RtpReceiver): RtcStatsReport = RtcStatsReport(state)

    fun getStats(sender: RtpSender): RtcStatsReport = RtcStatsReport(state)

    fun close() {
        state = Detail.Closed
        transceivers.forEach { it.close() }
    }

    private val streamIds = mutableMapOf<String, String>()

    private class Section(val mid: String, val kind: MediaKind, val direction: SessionKind, val lines: List<String>?)

    private fun sections(sdp: String): List<Section> {
        val result = mutableListOf<Section>()
        var lines: MutableList<String>? = null
        for (line in sdp.lines().map { it.trim() }.filter { it.isNotEmpty() } + "m=end") {
            if (line.startsWith("m=")) {
                lines?.let { l ->
                    val kind = if (l[0].startsWith("m=audio")) MediaKind.Audio else MediaKind.Video
                    val mid = l.firstOrNull { it.startsWith("a=mid:") }?.removePrefix("a=mid:") ?: result.size.toString()
                    val direction = if (l.contains("a=recvonly")) SessionKind.RecvOnly else SessionKind.SendOnly
                    result.add(Section(mid, kind, direction, l))
                }
                lines = mutableListOf()
            }
            lines?.add(line)
        }
        return result
    }

    private fun write(sections: List<Section>, setup: String): String {
        val sdp = StringBuilder("v=0\r\no=- 4611731400430051336 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n")
        sdp.append("a=group:BUNDLE ${sections.joinToString(" ") { it.mid }}\r\na=msid-semantic: WMS\r\n")
        for (section in sections) {
            val audio = section.kind == MediaKind.Audio
            val offered = section.lines?.filter { it.startsWith("a=rtpmap:") || it.startsWith("a=fmtp:") || it.startsWith("a=rtcp-fb:") }
            val payloads = offered?.filter { it.startsWith("a=rtpmap:") }?.map { it.removePrefix("a=rtpmap:").substringBefore(" ") }
                ?: if (audio) listOf("111") else listOf("96", "97")
            sdp.append("m=${if (audio) "audio" else "video"} 9 UDP/TLS/RTP/SAVPF ${payloads.joinToString(" ")}\r\n")
            sdp.append("c=IN IP4 0.0.0.0\r\na=rtcp:9 IN IP4 0.0.0.0\r\n")
            sdp.append("a=ice-ufrag:st4nd\r\na=ice-pwd:stand1nforapeerconnection\r\n")
            sdp.append("a=fingerprint:sha-256 5A:11:0C:4E:9B:21:7F:33:00:AB:CD:EF:01:23:45:67:89:AB:CD:EF:01:23:45:67:89:AB:CD:EF:01:23:45:67\r\n")
            sdp.append("a=setup:$setup\r\na=mid:${section.mid}\r\n")
            sdp.append(if (section.direction == SessionKind.SendOnly) "a=sendonly\r\n" else "a=recvonly\r\n")
            sdp.append("a=rtcp-mux\r\na=rtcp-rsize\r\n")
            if (offered != null) offered.forEach { sdp.append(it).append("\r\n") }
            else if (audio) sdp.append("a=rtpmap:111 opus/48000/2\r\na=rtcp-fb:111 transport-cc\r\na=fmtp:111 minptime=10;useinbandfec=1\r\n")
            else sdp.append("a=rtpmap:96 VP8/90000\r\na=rtcp-fb:96 nack\r\na=rtcp-fb:96 nack pli\r\na=rtcp-fb:96 ccm fir\r\na=rtpmap:97 rtx/90000\r\na=fmtp:97 apt=96\r\n")
            val transceiver = transceivers.firstOrNull { it.id == section.mid }
            if (section.direction == SessionKind.SendOnly && transceiver != null) {
                val track = transceiver.sender.track
                val msid = "${streamIds[section.mid] ?: "-"} ${track?.id ?: section.mid}"
                val ssrc = ssrcs.getOrPut(section.mid) { nextSsrc++ }
                if (!audio) {
                    val rtx = ssrcs.getOrPut("${section.mid}-rtx") { nextSsrc++ }
                    sdp.append("a=ssrc-group:FID $ssrc $rtx\r\n")
                    sdp.append("a=ssrc:$ssrc cname:stand-in\r\na=ssrc:$ssrc msid:$msid\r\n")
                    sdp.append("a=ssrc:$rtx cname:stand-in\r\na=ssrc:$rtx msid:$msid\r\n")
                } else {
                    sdp.append("a=ssrc:$ssrc cname:stand-in\r\na=ssrc:$ssrc msid:$msid\r\n")
                }
            }
        }
        return sdp.toString()
    }

    private val ssrcs = mutableMapOf<String, Long>()
}

/** The library's peer-connection configuration. */
class RtcConfiguration(
    val bundlePolicy: BundlePolicy,
    val certificate: Any?,
    val iceCandidatePoolSize: Int,
    val proprietaryConstraints: Map<String, Any?>?,
    val iceTransportPolicy: IceTransportPolicy,
    val rtcpMuxPolicy: RtcpMuxPolicy,
)

enum class BundlePolicy { Balanced, MaxBundle, MaxCompat }

enum class RtcpMuxPolicy { Negotiate, Require }

enum class IceTransportPolicy { None, Relay, NoHost, All }

/** What a transceiver is added with: its direction, streams and send encodings. */
class MediaSpec(
    val direction: SessionKind,
    val streams: List<MediaStream>,
    val sendEncodings: List<RtpEncodingParameters>,
)

/** Offer/answer options; none are set here. */
class SourceOptions

/** A stats report of the connection: the stand-in only knows its state, given as its one transport entry. */
class RtcStatsReport(val state: Detail) {
    /** The report's stats objects by id. */
    fun statsMap(): Map<String, RtcStats> = mapOf("T01" to RtcStats("T01", "transport", mapOf("dtlsState" to dtlsState())))

    private fun dtlsState(): String = when (state) {
        Detail.New -> "new"
        Detail.Checking -> "connecting"
        Detail.Connected, Detail.Completed -> "connected"
        Detail.Failed -> "failed"
        Detail.Disconnected, Detail.Closed -> "closed"
    }
}

/** The remote tracks the connection announces. */
fun trackEvents(source: StateSource): Flow<Item> =
    source.states().filterIsInstance<ViewState.Selected>().map { it.item }

sealed class ViewState {
    class Opened(val channel: DataChannel) : ViewState()
    class Detailed(val model: Model) : ViewState()
    class Changed(val detail: Detail) : ViewState()
    class Ready(val result: Result) : ViewState()
    object Idle : ViewState()
    class Selected(val item: Item) : ViewState()
}

/** The ICE connection states. */
enum class Detail { New, Checking, Connected, Completed, Failed, Disconnected, Closed }

/** An ICE candidate of the connection (no members are read). */
class Model

/** The result the connection reports when ready (no members are read). */
class Result
