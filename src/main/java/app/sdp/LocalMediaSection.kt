/*
 * Builds one SDP media section by filling the inherited state in its init block, which runs after
 * MediaSectionBase's init has applied ICE parameters and candidates and called setupRole. Sections
 * of kind application get data-channel SCTP attributes in the new or the legacy form. Audio and
 * video sections get rtpmap, fmtp, rtcp-fb, header extension and ssrc entries from the
 * RtpParameters. The local flag decides whether msid is written at media level or as an ssrc
 * attribute.
 */
package app.sdp

import app.rtp.DtlsRole as AssessmentSession
import app.rtp.DtlsParameters
import app.rtp.IceParameters
import app.rtp.SctpParameters
import app.rtp.TransportParameters
import app.rtp2.MediaDirection
import kotlinx.serialization.json.jsonPrimitive
import app.rtp2.LocalRtpParameters as RtpParameters

internal class LocalMediaSection(
    mIceParameters: IceParameters,
    iceCandidates: List<*>,
    dtlsParameters: DtlsParameters,
    sctp: SctpParameters? = null,
    transport: TransportParameters? = null,
    local: Boolean = false, mid: String?, kind: String,
    rtpDescription: RtpParameters? = null,
    streamId: String? = null,
    trackId: String? = null,
    useLegacySctp: Boolean = false
) : MediaSectionBase(mIceParameters, iceCandidates, dtlsParameters, local) {

    override var mid: String?
    private val local: Boolean
    private val kind: String
    private val addMsid: Boolean
    private val iceParameters: IceParameters
    private val iceCandidates: List<*>
    private val dtlsParameters: DtlsParameters
    private val sctp: SctpParameters?
    private val rtpDescription: RtpParameters?
    private val streamId: String?
    private val trackId: String?
    private val useLegacySctp: Boolean
    /**
     * Ignores the given role and always offers actpass; the base init calls this with
     * dtlsParameters.role before this class's init block runs.
     */
    override fun setupRole(role: AssessmentSession) {
        state!!.setup = "actpass"
    }

    init {
        this.local = local
        this.kind = kind
        this.iceParameters = mIceParameters
        this.iceCandidates = iceCandidates
        this.dtlsParameters = dtlsParameters
        this.sctp = sctp
        this.rtpDescription = rtpDescription
        this.streamId = streamId
        this.trackId = trackId
        this.useLegacySctp = useLegacySctp
        this.mid = mid
        state!!.mid = mid
        state!!.type = kind
        state!!.connection = Connection(4, "127.0.0.1")
        // A section with SctpParameters uses the DTLS/SCTP profile; without them, as for audio, it
        // uses UDP/TLS/RTP/SAVPF.
        state!!.protocol = if (sctp == null) "UDP/TLS/RTP/SAVPF" else "UDP/DTLS/SCTP"
        addMsid = local
        // Non-zero port, so isIdle() reports false until resetAll() sets the port to 0.
        state!!.port = 7
        if (kind == "application") {
            // The new form puts the SCTP port and max message size in their own attributes; the
            // legacy form uses the port as the payload and adds an sctpmap line.
            if (!useLegacySctp) {
                // new spec.
                state!!.payloads = "webrtc-datachannel"
                state!!.sctpPort = sctp?.port
                state!!.maxMessageSize = sctp?.maxMessageSize
            } else {
                // The legacy branch needs sctp to be non-null, since its port and max message size
                // are cast to Int below.
                state!!.payloads = sctp?.port.toString()
                state!!.sctpmap = Sctpmap(
                    "webrtc-datachannel",
                    sctp?.port as Int,
                    sctp?.maxMessageSize as Int
                )
            }
        } else if (kind == "audio" || kind == "video") {
            state!!.direction = MediaDirection.fromSerialName("sendonly")
            state!!.rtp = ArrayList()
            state!!.rtcpFb = ArrayList()
            state!!.fmtp = ArrayList()
            if (!local) {
                // Remote sections carry msid at media level; for example, streamId null and
                // trackId t1 give "- t1". Local sections put it on the ssrc instead.
                state!!.msid = (streamId ?: "-") + " " + trackId
            }

            val codecs = rtpDescription?.codecs ?: ArrayList()
            for (codec in codecs) {
                // Example: payloadType 111, mimeType audio/opus, clockRate 48000 and channels 2
                // give rtpmap 111 opus/48000 with channels 2; a single channel leaves channels
                // unset.
                val rtp = RtpMap(
                    codec.payloadType!!,
                    MediaTypeParser.parseEncodingName(codec),
                    codec.clockRate as Int
                )
                if (codec.channels != null && codec.channels!! > 1)
                    rtp.channels = codec.channels
                state!!.rtp!!.add(rtp)
                val fmtp = Fmtp(codec.payloadType!!, "")
                // Parameters are joined as key=value separated by semicolons, e.g.
                // minptime=10;useinbandfec=1, and each value must be a JSON primitive.
                for (paramKey in codec.parameters.keys) {
                    if (fmtp.parameters.isNotEmpty())fmtp.parameters += ";"
                    fmtp.parameters += "$paramKey=${codec.parameters[paramKey]?.jsonPrimitive?.content}"
                }
                // An fmtp entry is emitted only for codecs with at least one parameter.
                if (fmtp.parameters.isNotEmpty()) state!!.fmtp!!.add(fmtp)
                for (feedback in codec.rtcpFeedback) {
                    state!!.rtcpFb!!.add(
                        RtcpFb(
                            codec.payloadType!!,
                            feedback.type!!,
                            feedback.parameter
                        )
                    )
                }
            }
            // The payload list holds the payload types in codec order, separated by spaces, e.g.
            // "111 0".
            state!!.payloads = rtpDescription?.codecs?.joinToString (" ") { x -> x.payloadType.toString() }
            state!!.ext = ArrayList()
            for (ext in rtpDescription?.headerExtensions ?: ArrayList() ) {
                state!!.ext!!.add(Ext(ext.id, uri = ext.uri))
            }
            state!!.rtcpMux = "rtcp-mux"
            state!!.rtcpRsize = "rtcp-rsize"

            // Only the first encoding's ssrc is used for both the cname and msid lines, and it
            // must be present if either line is written.
            val encoding = rtpDescription?.encodings?.firstOrNull()
            val ssrc = encoding?.ssrc
            state!!.ssrcs = ArrayList()
            state!!.ssrcGroups = ArrayList()
            if (rtpDescription?.rtcp?.cname?.isNotEmpty() == true) {
                state!!.ssrcs!!.add(
                    Ssrc(
                        ssrc!!,
                        "cname",
                        rtpDescription.rtcp?.cname.toString()
                    )
                )
            }
            if (addMsid) {
                // The msid ssrc line holds the stream id and track id; a missing streamId becomes "-".
                state!!.ssrcs!!.add(Ssrc(ssrc!!, "msid", (streamId ?: "-") + " " + trackId))
            }
        }
    }

}
