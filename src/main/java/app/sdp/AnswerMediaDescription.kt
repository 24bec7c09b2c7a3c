/*
 * Builds the answer's media section of an SDP from the offered media object and the negotiated
 * answer RTP parameters, writing every attribute into the inherited state. Construction copies
 * mid, type and protocol from the offer, sets a fixed connection and port, then fills the section
 * by media type. Audio and video get codecs, fmtp, rtcp-fb, header extensions and receive-side
 * simulcast, while application gets SCTP data channel attributes. The answer only receives, so
 * offered send rids come back as recv. setupRole can be called afterwards to write the DTLS setup
 * attribute.
 */
package app.sdp

import app.rtp.CodecOptions
import app.rtp.SctpParameters as DataChannelParams
import app.rtp.DtlsParameters
import app.rtp.DtlsRole
import app.rtp.IceParameters
import app.rtp.IceCandidate
import app.rtp2.RtcpInfo as RtcpParameters
import app.rtp2.MediaDirection
import kotlinx.serialization.json.jsonPrimitive
import app.rtp2.LocalRtpParameters as RtpParameters

class AnswerMediaDescription(
    iceParameters: IceParameters,
    iceCandidates: List<IceCandidate>,
    dtlsParameters: DtlsParameters,
    iceLite: Boolean = false,
    private val dataChannelParams: DataChannelParams? = null,
    rtcpParameters: RtcpParameters? = null,
    private val offerMediaObject: MediaObject,
    private val offerRtpParameters: RtpParameters? = null,
    private val answerRtpParameters: RtpParameters? = null,
    codecOptions: CodecOptions? = null,
    private val includeTrackIds: Boolean = false,
) : MediaSectionBase(iceParameters, iceCandidates, dtlsParameters, iceLite) {

    /**
     * Follows iceLite; when true, video sections also get the conference x-google flag at the end
     * of configure.
     */
    private val rtcpMux = iceLite
    override var mid: String? = offerMediaObject.mid

    init {
        state.mid = offerMediaObject.mid
        state.type = offerMediaObject.type
        state.protocol = offerMediaObject.protocol
        state.connection = Connection(4, "127.0.0.1")
        state.port = 7
        // configure runs last so that the video check at its end can read state.type, which is
        // assigned just above.
        configure()
    }

    private fun configure() {
        when (offerMediaObject.type) {
            "audio", "video" -> {
                // This section only receives media.
                state.direction = MediaDirection.fromSerialName("recvonly")

                // The lists are reset here so each codec below can append its rtpmap, rtcp-fb and
                // fmtp entries.
                state.rtp = mutableListOf()
                state.rtcpFb = mutableListOf()
                state.fmtp = mutableListOf()

                // Without answer RTP parameters these lists stay empty. payloadType must be
                // non-null and clockRate must be an Int, or the conversion throws.
                for (codec in answerRtpParameters?.codecs ?: emptyList()) {
                    val serializableCodec = RtpMap(
                        payloadType = codec.payloadType!!,
                        codec = MediaTypeParser.parseEncodingName(codec),
                        rate = codec.clockRate as Int,
                    )

                    // A channel count is recorded only above 1, so a mono codec (null or 1)
                    // carries none while a 2-channel codec keeps 2.
                    if ((codec.channels ?: 0) > 1) {
                        serializableCodec.channels = codec.channels
                    }

                    state.rtp!!.add(serializableCodec)

                    val fmtp = Fmtp(
                        payloadType = codec.payloadType!!,
                        parameters = "",
                    )

                    // Parameters are joined as key=value with ';', e.g. minptime 10 and
                    // useinbandfec 1 give "minptime=10;useinbandfec=1"; content gives the value
                    // without JSON quotes.
                    for ((key, value) in codec.parameters) {
                        if (fmtp.parameters.isNotEmpty()) fmtp.parameters += ";"
                        fmtp.parameters += "$key=${value.jsonPrimitive.content}"
                    }

                    // A codec without parameters adds no fmtp entry.
                    if (fmtp.parameters.isNotEmpty()) state.fmtp!!.add(fmtp)

                    // Each feedback entry becomes one rtcp-fb on the codec's payload type, and its
                    // type must be non-null.
                    codec.rtcpFeedback.forEach { fb ->
                        state.rtcpFb!!.add(
                            RtcpFb(
                                payloadType = codec.payloadType!!,
                                type = fb.type!!,
                                subtype = fb.parameter,
                            ),
                        )
                    }
                }

                // Payload types are space-separated in codec order, e.g. 111 and 0 give "111 0";
                // the value is null when there are no answer parameters.
                state.payloads = answerRtpParameters
                    ?.codecs
                    ?.map { it.payloadType }
                    ?.joinToString(" ")

                // The ids come from the answer parameters, not from the offer.
                for (ext in answerRtpParameters?.headerExtensions ?: emptyList()) {
                    // Only header extensions that the offer also carries are answered
                    for (offerExtension in offerMediaObject.ext ?: emptyList()) {
                        if (offerExtension.uri != ext.uri) continue

                        state.ext?.add(
                            Ext(
                                value = ext.id,
                                uri = ext.uri,
                            ),
                        )

                        // Stopping at the first matching offer extension adds each answer
                        // extension at most once.
                        break
                    }
                }

                // allow-mixed is set only when track ids are requested and the offer also signals
                // it.
                if (
                    includeTrackIds &&
                    offerMediaObject.extmapAllowMixed == true
                ) {
                    state.extmapAllowMixed = true
                }

                // The newer simulcast attribute takes precedence over simulcast03, and the offer's
                // first list is answered in the recv direction.
                if (offerMediaObject.simulcast != null) {
                    state.simulcast = Simulcast("recv", offerMediaObject.simulcast!!.list1)
                    state.rids = mutableListOf()

                    // Only rids that the offer sends are answered, each turned to recv; all other
                    // rids are dropped.
                    offerMediaObject.rids
                        ?.forEach {
                            if (it.direction == "send") {
                                state.rids!!.add(Rid(it.id, "recv"))
                            }
                        }
                } else if (offerMediaObject.simulcast03 != null) {
                    // Every "send" in the draft-03 value becomes "recv", e.g. "send rid=a;b"
                    // becomes "recv rid=a;b".
                    val sim03 = SimulcastValue("send".toRegex().replace(offerMediaObject.simulcast03!!.value, "recv"))
                    state.simulcast03 = sim03
                    state.rids = mutableListOf()

                    offerMediaObject.rids
                        ?.forEach {
                            if (it.direction == "send") {
                                state.rids?.add(Rid(it.id, "recv"))
                            }
                        }
                }

                // rtcp-mux and reduced-size RTCP are set for every audio and video section.
                state.rtcpMux = "rtcp-mux"
                state.rtcpRsize = "rtcp-rsize"

                if (rtcpMux && state.type == "video") {
                    state.xGoogleFlag = "conference"
                }
            }
            "application" -> {
                // Without an SCTP port the answer fills sctpmap only when the offer has one;
                // with an SCTP port, the newer sctp-port form is used.
                if (offerMediaObject.sctpPort == null) {
                    if (offerMediaObject.sctpmap != null) {
                        // The payload is the data channel port, and dataChannelParams must be
                        // non-null here because the sctpmap below dereferences it with !!.
                        state.payloads = "${dataChannelParams?.port}"
                        state.sctpmap = Sctpmap(
                            protocol = "webrtc-datachannel",
                            port = dataChannelParams!!.port,
                            maxMessageSize = dataChannelParams!!.maxMessageSize,
                        )
                    }
                } else {
                    // sctpPort and maxMessageSize stay null when no data channel parameters were
                    // given.
                    state.payloads = "webrtc-datachannel"
                    state.sctpPort = dataChannelParams?.port
                    state.maxMessageSize = dataChannelParams?.maxMessageSize
                }
            }

            else -> Unit
        }
    }

    /**
     * Maps the local DTLS role to the setup attribute; SdpUtils.extractDtlsParameters reads it
     * back the same way (active to client, passive to server). Any other role leaves setup
     * unchanged.
     */
    override fun setupRole(role: DtlsRole) {
        when (role) {
            DtlsRole.client -> {
                state.setup = "active"
            }
            DtlsRole.server -> {
                state.setup = "passive"
            }
            DtlsRole.auto -> {
                state.setup = "actpass"
            }
            else -> Unit
        }
    }
}
