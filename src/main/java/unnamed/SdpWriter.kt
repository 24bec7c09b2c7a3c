/*
 * Turns parsed session-description values back into line text. Session and media writers return
 * only the value. Attribute writers start with the attribute's name and a colon, apart from the
 * direction line and the flag lines. Fixed parts are joined by single spaces. Each optional part
 * is written together with its leading separator only when it is present, so a missing part leaves
 * no stray space or slash. The object holds no state, so its methods can be called in any order.
 */
package unnamed

import app.rtp.Group2
import app.rtp.IceCandidate
import app.rtp.MsidSemantic
import app.rtp.Origin
import app.rtp.Timing
import app.rtp2.MediaDirection
import app.sdp.Bandwidth
import app.sdp.Connection
import app.sdp.Crypto
import app.sdp.Ext
import app.sdp.Fingerprint
import app.sdp.Fmtp
import app.sdp.Imageattrs
import app.sdp.Rid
import app.sdp.Rtcp
import app.sdp.RtcpFb
import app.sdp.RtcpFbTrrInt
import app.sdp.RtpMap
import app.sdp.Sctpmap
import app.sdp.Simulcast
import app.sdp.SourceFilter
import app.sdp.Ssrc
import app.sdp.SsrcGroup

/**
 * Writes the value part of one SDP line (RFC 8866), the text after "x=" or "a=". The layouts are
 * the ones the parser's grammar reads back; optional parts are left out when null.
 */
internal object SdpWriter {

    // Session and media description lines

    fun formatVersion(version: Int) = "$version"

    fun formatOrigin(o: Origin) =
        "${o.username} ${o.sessionId} ${o.sessionVersion} ${o.netType} IP${o.ipVer} ${o.address}"

    fun formatName(name: String) = name

    fun formatDescription(description: String) = description

    fun formatTiming(t: Timing) = "${t.start} ${t.stop}"

    /**
     * Version 6 with ip ::1 gives "IN IP6 ::1".
     */
    fun formatConnection(c: Connection) = "IN IP${c.version} ${c.ip}"

    fun formatBandwidth(b: Bandwidth) = "${b.type}:${b.limit}"

    /**
     * The payloads string goes in unchanged, so it must already hold every format number,
     * space-separated, as in "video 9 UDP/TLS/RTP/SAVPF 96 97".
     */
    fun formatMedia(type: String, port: Int, protocol: String, payloads: String) =
        "$type $port $protocol $payloads"

    // Session-level attributes

    fun formatIcelite(@Suppress("UNUSED_PARAMETER") value: String) = "ice-lite"

    fun formatIceUfrag(ufrag: String) = "ice-ufrag:$ufrag"

    fun formatIcePwd(pwd: String) = "ice-pwd:$pwd"

    fun formatFingerprint(f: Fingerprint) = "fingerprint:${f.algorithm} ${f.value}"

    fun formatGroup(g: Group2) = "group:${g.type} ${g.mids}"

    /**
     * A space follows the colon here, as it also does in formatSourceFilter but in no other
     * attribute.
     */
    fun formatMsidSemantic(m: MsidSemantic) = "msid-semantic: ${m.semantic} ${m.token}"

    // Media-level attributes

    fun formatRtpMap(r: RtpMap) = buildString {
        // Payload 111, codec opus and rate 48000 give "rtpmap:111 opus/48000". With channels 2 the
        // next line adds "/2".
        append("rtpmap:${r.payloadType} ${r.codec}/${r.rate}")
        r.channels?.let { append("/$it") }
    }

    fun formatFmtp(f: Fmtp) = "fmtp:${f.payloadType} ${f.parameters}"

    fun formatRtcp(r: Rtcp) = "rtcp:${r.port} ${r.netType} IP${r.ipVer} ${r.address}"

    fun formatRtcpFbTrrInt(r: RtcpFbTrrInt) = "rtcp-fb:${r.payload} trr-int ${r.value}"

    fun formatRtcpFb(r: RtcpFb) = buildString {
        append("rtcp-fb:${r.payloadType} ${r.type}")
        // A null or empty subtype adds nothing, so "rtcp-fb:96 nack" has no trailing space, while
        // subtype pli gives "rtcp-fb:96 nack pli".
        r.subtype?.takeIf { it.isNotEmpty() }?.let { append(" $it") }
    }

    fun formatExt(e: Ext) = buildString {
        // The order is fixed: id, the direction glued on after a slash, the encryption URI, the
        // extension URI, then the config. Id 3 with direction sendonly starts "extmap:3/sendonly
        // ".
        append("extmap:${e.value}")
        e.direction?.let { append("/$it") }
        e.encryptUri?.let { append(" $it") }
        append(" ${e.uri}")
        e.config?.let { append(" $it") }
    }

    fun formatCrypto(c: Crypto) = buildString {
        append("crypto:${c.id} ${c.suite} ${c.config}")
        // Session parameters come last and only when present.
        c.sessionConfig?.let { append(" $it") }
    }

    fun formatSetup(setup: String) = "setup:$setup"

    fun formatMid(mid: String) = "mid:$mid"

    fun formatMsid(msid: String) = "msid:$msid"

    fun formatPtime(ptime: Int) = "ptime:$ptime"

    fun formatMaxptime(maxptime: Int) = "maxptime:$maxptime"

    /**
     * This attribute has no name or colon: its whole text is the direction's serialized form.
     */
    fun formatDirection(direction: MediaDirection) = MediaDirection.toSerialName(direction)

    fun formatCandidate(c: IceCandidate) = buildString {
        // The required fields come first in this order, with the keyword "typ" before the type's
        // name. The optional keyword-value pairs follow in the order of the lines below.
        append("candidate:${c.foundation} ${c.component} ${c.transport} ${c.priority} ${c.ip} ${c.port} typ ${c.type.name}")
        // The related address is written only when both address and port are set; a lone raddr or
        // rport is dropped.
        if (c.raddr != null && c.rport != null) append(" raddr ${c.raddr} rport ${c.rport}")
        c.tcpType?.let { append(" tcptype ${it.name}") }
        c.generation?.let { append(" generation $it") }
        c.networkId?.let { append(" network-id $it") }
        c.networkCost?.let { append(" network-cost $it") }
    }

    fun formatEndOfCandidates(@Suppress("UNUSED_PARAMETER") value: String) = "end-of-candidates"

    fun formatIceOptions(options: String) = "ice-options:$options"

    // "ssrc:<id> <attribute>:<value>"; without an attribute the value follows the id.
    fun formatSsrc(s: Ssrc) =
        if (s.attribute != null) "ssrc:${s.id} ${s.attribute}:${s.value}" else "ssrc:${s.id} ${s.value}"

    fun formatSsrcGroup(g: SsrcGroup) = "ssrc-group:${g.semantics} ${g.ssrcs}"

    fun formatRtcpMux(@Suppress("UNUSED_PARAMETER") value: String) = "rtcp-mux"

    fun formatRtcpRsize(@Suppress("UNUSED_PARAMETER") value: String) = "rtcp-rsize"

    fun formatSctpmap(s: Sctpmap) = "sctpmap:${s.port} ${s.protocol} ${s.maxMessageSize}"

    fun formatXGoogleFlag(flag: String) = "x-google-flag:$flag"

    fun formatRid(r: Rid) = buildString {
        append("rid:${r.id} ${r.direction}")
        r.params?.let { append(" $it") }
    }

    /**
     * All five parts are always written, each separated by one space.
     */
    fun formatImageattr(i: Imageattrs) = "imageattr:${i.pt} ${i.dir1} ${i.attrs1} ${i.dir2} ${i.attrs2}"

    fun formatSimulcast(s: Simulcast) = buildString {
        append("simulcast:${s.dir1} ${s.list1}")
        // The second direction and its list are written only as a pair. If either is null, the
        // line stays one-sided, e.g. "simulcast:send 1;2".
        if (s.dir2 != null && s.list2 != null) append(" ${s.dir2} ${s.list2}")
    }

    fun formatFramerate(framerate: String) = "framerate:$framerate"

    fun formatSourceFilter(f: SourceFilter) =
        "source-filter: ${f.filterMode} ${f.netType} ${f.addressTypes} ${f.destAddress} ${f.srcList}"

    fun formatBundleOnly(@Suppress("UNUSED_PARAMETER") value: String) = "bundle-only"

    fun formatLabel(label: String) = "label:$label"

    fun formatSctpPort(port: Int) = "sctp-port:$port"

    fun formatMaxMessageSize(size: Int) = "max-message-size:$size"
}
