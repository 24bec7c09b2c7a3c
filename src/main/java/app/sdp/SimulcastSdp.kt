/*
 * Reshapes and reads the SSRC data of one SDP media section for simulcast. addSimulcastStreams
 * mutates the MediaObject, expanding one SSRC and its RTX partner into consecutive pairs under SIM
 * and FID groups. collectSsrcGroups only reads it, returning one RTP encoding per main SSRC.
 */
package app.sdp

import app.state.transform.RtpEncodingParameters

internal abstract class SimulcastSdp {
  companion object {
    fun addSimulcastStreams(
      offerMediaObject: MediaObject,
      numberOfEncodings: Int
    ) {
      if (numberOfEncodings <= 1) {
        throw Exception("numStreams must be greater than 1")
      }

      val originalMsid = offerMediaObject.ssrcs.orEmpty()
        .find { ssrc -> ssrc.attribute == "msid" } ?: throw Exception("ssrc line with msid information not found")

      val msidParts = requireNotNull(originalMsid.value.split(" "))
      val streamId = if (msidParts.size > 0) msidParts[0] else ""
      val trackId = if (msidParts.size > 1) msidParts[1] else ""
      val originalSsrcId = originalMsid.id

      val originalRtx = offerMediaObject.ssrcGroups.orEmpty().find { ssrcGroup ->
        ssrcGroup.semantics == "FID" && ssrcGroup.ssrcs.split(" ")[0].toLong() == originalSsrcId
      }

      // The RTX id is the second SSRC of the FID group; it is null without one, and the
      // requireNotNull below then throws.
      val originalRtxId = originalRtx?.ssrcs?.split(" ")?.get(1)?.toLong()

      val cname = offerMediaObject.ssrcs
        ?.find { ssrc -> ssrc.attribute == "cname" }?.value
        ?: throw Exception("ssrc line with cname information not found")

      // Generate and add SSRCs specific lines for simulcast.
      val ssrcIds = mutableListOf<Long>()
      val rtxSsrcIds = mutableListOf<Long>()
      // Original 1000, RTX 2000 and three encodings give mains 1000 to 1002 and RTX ids 2000 to
      // 2002.
      for (i in 0 until numberOfEncodings) {
        ssrcIds.add(requireNotNull(originalSsrcId) + i)
        rtxSsrcIds.add(requireNotNull(originalRtxId) + i)
      }

      // Existing groups and SSRC lines are replaced, not merged.
      offerMediaObject.ssrcGroups = mutableListOf()
      offerMediaObject.ssrcGroups!!.add(SsrcGroup("SIM", ssrcIds.joinToString(" ")))

      offerMediaObject.ssrcs = mutableListOf()
      for (ssrcId in ssrcIds) {
        requireNotNull(offerMediaObject.ssrcs).add(Ssrc(ssrcId, "cname", cname))
        requireNotNull(offerMediaObject.ssrcs).add(Ssrc(ssrcId, "msid", "$streamId $trackId"))
      }

      // RTX lines follow all main lines; each RTX id is tied to its main by an FID group such as
      // "1000 2000".
      for (i in 0 until numberOfEncodings) {
        val ssrcId = ssrcIds[i]
        val rtxSsrcId = rtxSsrcIds[i]

        requireNotNull(offerMediaObject.ssrcs).add(Ssrc(rtxSsrcId.toLong(), "cname", cname))
        requireNotNull(offerMediaObject.ssrcs).add(Ssrc(rtxSsrcId.toLong(), "msid", "$streamId $trackId"))
        requireNotNull(offerMediaObject.ssrcGroups).add(SsrcGroup("FID", "$ssrcId $rtxSsrcId"))
      }
    }

    fun collectSsrcGroups(offerMediaObject: MediaObject): List<RtpEncodingParameters> {
      // Set of every id in any a=ssrc line; the cname and msid lines for one id collapse to one
      // entry.
      val mainSsrcs = offerMediaObject.ssrcs.orEmpty()
        .map { ssrc -> ssrc.id }
        .toMutableSet()

      if (mainSsrcs.isEmpty()) {
        throw Exception("No a=ssrc lines found")
      }

      val mainSsrcToAssociatedSsrcMap = mutableMapOf<Long, Long?>()
      offerMediaObject.ssrcGroups.orEmpty().
      filter { ssrcGroup -> ssrcGroup.semantics == "FID" }.
      forEach { ssrcGroup ->
        val ssrcs = ssrcGroup.ssrcs.split(" ")
        val mainSsrc = ssrcs[0].toLong()
        val associatedSsrc = ssrcs.getOrNull(1)?.toLong()

        // A matching FID group removes both its ids, so RTX SSRCs never become encodings.
        if (mainSsrc in mainSsrcs) {
          mainSsrcs.remove(mainSsrc)
          associatedSsrc?.let { mainSsrcs.remove(it) }
          mainSsrcToAssociatedSsrcMap[mainSsrc] = associatedSsrc
        }
      }

      .also {
        // Remaining ids are in no FID group, and each becomes its own encoding.
        for (ssrc in mainSsrcs) {
          mainSsrcToAssociatedSsrcMap[ssrc] = null
        }
      }

      // Keys keep insertion order, FID mains first; the RTX value is not copied. Ssrcs 1000, 2000
      // and 3000 with FID "1000 2000" yield 1000 then 3000.
      return mainSsrcToAssociatedSsrcMap.keys.map { ssrcId ->
        RtpEncodingParameters().also { param ->
          param.ssrc = ssrcId
        }
      }
    }
  }
}
