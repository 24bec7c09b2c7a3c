/*
 * Holds one media section of a parsed session description as a mutable, serializable record
 * covering ICE credentials, codec maps and format parameters, RTCP feedback, SSRCs, simulcast and
 * RID entries, SCTP settings and unparsed lines. Callers read and assign the public vars directly,
 * and kotlinx.serialization converts it to and from JSON. Missing keys decode to the constructor
 * defaults: empty collections, null scalars, and false for extmapAllowMixed.
 */
package app.sdp

import app.rtp.IceCandidate
import app.rtp.Invalid
import app.rtp2.MediaDirection
import app.rtp2.MediaDirectionSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonNames

/**
 * The class-level SerialName becomes the type discriminator when this class is serialized
 * polymorphically. JsonNames affects only decoding. Most entries here repeat the property name, so
 * only candidates and endOfCandidates gain an extra key, the latter through "endOfCandiates".
 * Encoding writes the property name, or "simulcast_03" for simulcast03. Fields typed MutableList,
 * such as rtp, fmtp, ext, rtcpFb, ssrcs, ssrcGroups and rids, can be appended in place. The List
 * fields must be reassigned to change.
 */
@Serializable
@SerialName("io.evbenor.media.handlers.sdp.MediaObject")
class MediaObject(
    // also accepts the misspelled "candiates" key
    @JsonNames("candiates")
    var candidates: List<IceCandidate> = emptyList(),
    @JsonNames("iceUfrag")
    var iceUfrag: String? = null,
    @JsonNames("icePwd")
    var icePwd: String? = null,
    @JsonNames("endOfCandiates")
    var endOfCandidates: String? = null,
    @JsonNames("iceOptions")
    var iceOptions: String? = null,
    @JsonNames("setup")
    var setup: String? = null,
    @JsonNames("mid")
    var mid: String? = null,
    @JsonNames("port")
    var port: Int? = null,
    @JsonNames("direction")
    @Serializable(with = MediaDirectionSerializer::class)
    var direction: MediaDirection? = null,
    @JsonNames("rtp")
    var rtp: MutableList<RtpMap> = ArrayList(),
    @JsonNames("fmtp")
    var fmtp: MutableList<Fmtp> = ArrayList(),
    @JsonNames("type")
    var type: String? = null,
    @JsonNames("protocol")
    var protocol: String? = null,
    @JsonNames("payloads")
    var payloads: String? = null,
    @JsonNames("connection")
    var connection: Connection? = null,
    @JsonNames("rtcp")
    var rtcp: Rtcp? = null,
    @JsonNames("ext")
    var ext: MutableList<Ext> = ArrayList(),
    @JsonNames("msid")
    var msid: String? = null,
    @JsonNames("rtcpMux")
    var rtcpMux: String? = null,
    @JsonNames("rtcpFb")
    var rtcpFb: MutableList<RtcpFb> = ArrayList(),
    @JsonNames("ssrcs")
    var ssrcs: MutableList<Ssrc> = ArrayList(),
    @JsonNames("ssrcGroups")
    var ssrcGroups: MutableList<SsrcGroup> = ArrayList(),
    @JsonNames("simulcast")
    var simulcast: Simulcast? = null,
    @SerialName("simulcast_03")
    @JsonNames("simulcast_03")
    var simulcast03: SimulcastValue? = null,
    @JsonNames("rids")
    var rids: MutableList<Rid> = ArrayList(),
    @JsonNames("extmapAllowMixed")
    var extmapAllowMixed: Boolean? = false,
    @JsonNames("rtcpRsize")
    var rtcpRsize: String? = null,
    @JsonNames("sctpPort")
    var sctpPort: Int? = null,
    @JsonNames("maxMessageSize")
    var maxMessageSize: Int? = null,
    @JsonNames("sctpmap")
    var sctpmap: Sctpmap? = null,
    @JsonNames("xGoogleFlag")
    var xGoogleFlag: String? = null,
    @JsonNames("fingerprint")
    var fingerprint: Fingerprint? = null,
    @JsonNames("rtcpFbTrrInt")
    var rtcpFbTrrInt: List<RtcpFbTrrInt> = emptyList(),
    @JsonNames("crypto")
    var crypto: List<Crypto> = emptyList(),
    @JsonNames("invalid")
    var invalid: List<Invalid> = emptyList(),
    @JsonNames("ptime")
    var ptime: Int? = null,
    @JsonNames("maxptime")
    var maxptime: Int? = null,
    @JsonNames("label")
    var label: String? = null,
    @JsonNames("bandwidth")
    var bandwidth: List<Bandwidth> = emptyList(),
    @JsonNames("framerate")
    var framerate: String? = null,
    @JsonNames("bundleOnly")
    var bundleOnly: String? = null,
    @JsonNames("imageattrs")
    var imageattrs: List<Imageattrs> = emptyList(),
    @JsonNames("sourceFilter")
    var sourceFilter: SourceFilter? = null,
    @JsonNames("description")
    var description: String? = null,
)
