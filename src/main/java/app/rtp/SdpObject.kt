/*
 * Holds a parsed session description and renders it back to SDP text through toSdpString.
 * Session-level fields are written first, in a fixed order. Then each entry in media gets its own
 * block, which starts with an m= line. Each value is formatted by an SdpWriter helper and given
 * its line-type prefix, while null fields and null lists are skipped. The var fields can be
 * replaced after construction, and each call reads their current values.
 */
package app.rtp

import app.sdp.Connection
import app.sdp.Fingerprint
import app.sdp.MediaObject
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import unnamed.SdpWriter

/**
 * The SerialName sets the type name stored in serialized data, so renaming or moving the Kotlin
 * class does not change that name.
 */
@Serializable
@SerialName("io.evbenor.media.SdpObject")
class SdpObject(
    val version: Int? = null,
    val origin: Origin? = null,
    val name: String? = null,
    val invalid: List<Invalid> = emptyList(),
    val description: String? = null,
    val timing: Timing? = null,
    val connection: Connection? = null,
    val iceUfrag: String? = null,
    val icePwd: String? = null,
    var fingerprint: Fingerprint? = null,
    var media: MutableList<MediaObject> = mutableListOf(),
    var groups: List<Group2> = emptyList(),
    var msidSemantic: MsidSemantic? = null,
    var icelite: String? = null,
    var extmapAllowMixed: String? = null,
) {
    fun toSdpString(): String {
        // Lines are emitted in the order they are added here, so moving any of the calls below
        // changes the order of lines in the SDP text.
        val lines = mutableListOf<String>()

        // 会话级头部
        version?.let { lines.add("v=${SdpWriter.formatVersion(it)}") }
        origin?.let { lines.add("o=${SdpWriter.formatOrigin(it)}") }
        name?.let { lines.add("s=${SdpWriter.formatName(it)}") }
        description?.let { lines.add("i=${SdpWriter.formatDescription(it)}") }
        timing?.let { lines.add("t=${SdpWriter.formatTiming(it)}") }
        connection?.let { lines.add("c=${SdpWriter.formatConnection(it)}") }

        // 会话级属性（注意顺序：icelite, ice-ufrag, ice-pwd, fingerprint, group, extmap-allow-mixed, msid-semantic）
        icelite?.let { lines.add("a=${SdpWriter.formatIcelite(it)}") }
        // Only the session-level ICE credentials and fingerprint are written here; media blocks
        // write their own copies separately.
        iceUfrag?.let { lines.add("a=${SdpWriter.formatIceUfrag(it)}") }
        icePwd?.let { lines.add("a=${SdpWriter.formatIcePwd(it)}") }
        fingerprint?.let { lines.add("a=${SdpWriter.formatFingerprint(it)}") }

        // group
        groups.forEach { lines.add("a=${SdpWriter.formatGroup(it)}") }

        // extmap-allow-mixed
        if (extmapAllowMixed != null) lines.add("a=extmap-allow-mixed")

        // msid-semantic
        msidSemantic?.let { lines.add("a=${SdpWriter.formatMsidSemantic(it)}") }

        // 媒体描述块
        media.forEach { m ->
            // m= 行
            lines.add("m=${SdpWriter.formatMedia(m.type!!, m.port!!, m.protocol!!, m.payloads!!)}")
            // 媒体级头部
            m.description?.let { lines.add("i=${SdpWriter.formatDescription(it)}") }
            // The m= line just above throws a NullPointerException if the entry's type, port,
            // protocol or payloads is null.
            m.connection?.let { lines.add("c=${SdpWriter.formatConnection(it)}") }
            m.bandwidth?.forEach { lines.add("b=${SdpWriter.formatBandwidth(it)}") }

            // rtp 跟随 m
            m.rtp?.forEach { lines.add("a=${SdpWriter.formatRtpMap(it)}") }
            // All fmtp lines follow all rtpmap lines rather than being interleaved per payload
            // type.
            m.fmtp?.forEach { lines.add("a=${SdpWriter.formatFmtp(it)}") }
            m.rtcp?.let { lines.add("a=${SdpWriter.formatRtcp(it)}") }
            m.rtcpFbTrrInt?.forEach { lines.add("a=${SdpWriter.formatRtcpFbTrrInt(it)}") }
            m.rtcpFb?.forEach { lines.add("a=${SdpWriter.formatRtcpFb(it)}") }

            // ext+ allow-mixed
            m.ext?.forEach { lines.add("a=${SdpWriter.formatExt(it)}") }
            // The media-level flag is a Boolean, so only true emits the line; null or false emit
            // nothing. The session-level check above emits the line for any non-null string and
            // ignores its content.
            if (m.extmapAllowMixed == true) {
                lines.add("a=extmap-allow-mixed")
            }

            // 其余 a= 行，按固定顺序输出
            m.crypto?.forEach { lines.add("a=${SdpWriter.formatCrypto(it)}") }
            m.setup?.let { lines.add("a=${SdpWriter.formatSetup(it)}") }
            m.mid?.let { lines.add("a=${SdpWriter.formatMid(it)}") }
            m.msid?.let { lines.add("a=${SdpWriter.formatMsid(it)}") }
            m.ptime?.let { lines.add("a=${SdpWriter.formatPtime(it)}") }
            m.maxptime?.let { lines.add("a=${SdpWriter.formatMaxptime(it)}") }
            m.direction?.let { lines.add("a=${SdpWriter.formatDirection(it)}") }
            // These are written whether or not the session-level values were set, so a value held
            // at both levels appears twice in the output.
            m.iceUfrag?.let { lines.add("a=${SdpWriter.formatIceUfrag(it)}") }
            m.icePwd?.let { lines.add("a=${SdpWriter.formatIcePwd(it)}") }
            m.fingerprint?.let { lines.add("a=${SdpWriter.formatFingerprint(it)}") }
            m.candidates?.forEach { lines.add("a=${SdpWriter.formatCandidate(it)}") }
            m.endOfCandidates?.let { lines.add("a=${SdpWriter.formatEndOfCandidates(it)}") }
            m.iceOptions?.let { lines.add("a=${SdpWriter.formatIceOptions(it)}") }

            // ssrc 类
            m.ssrcs?.forEach { lines.add("a=${SdpWriter.formatSsrc(it)}") }
            // Every ssrc line of a block comes before any of its ssrc-group lines.
            m.ssrcGroups?.forEach { lines.add("a=${SdpWriter.formatSsrcGroup(it)}") }

            m.rtcpMux?.let { lines.add("a=${SdpWriter.formatRtcpMux(it)}") }
            m.rtcpRsize?.let { lines.add("a=${SdpWriter.formatRtcpRsize(it)}") }
            m.sctpmap?.let { lines.add("a=${SdpWriter.formatSctpmap(it)}") }
            m.xGoogleFlag?.let { lines.add("a=${SdpWriter.formatXGoogleFlag(it)}") }

            // rids
            m.rids?.forEach { lines.add("a=${SdpWriter.formatRid(it)}") }

            // imageattrs
            m.imageattrs?.forEach { lines.add("a=${SdpWriter.formatImageattr(it)}") }

            m.simulcast?.let { lines.add("a=${SdpWriter.formatSimulcast(it)}") }

            // framerate
            m.framerate?.let { lines.add("a=${SdpWriter.formatFramerate(it)}") }

            m.sourceFilter?.let { lines.add("a=${SdpWriter.formatSourceFilter(it)}") }
            m.bundleOnly?.let { lines.add("a=${SdpWriter.formatBundleOnly(it)}") }
            m.label?.let { lines.add("a=${SdpWriter.formatLabel(it)}") }

            // sctp data channel
            m.sctpPort?.let { lines.add("a=${SdpWriter.formatSctpPort(it)}") }
            // The SCTP lines close each media block, so the next entry's m= line follows directly
            // after them.
            m.maxMessageSize?.let { lines.add("a=${SdpWriter.formatMaxMessageSize(it)}") }
        }

        // Each line is followed by CRLF, including the last, so lines A and B give "A\r\nB\r\n".
        // With no fields set and no media, the result is a lone "\r\n".
        return lines.joinToString("\r\n", postfix = "\r\n")
    }
}
