/*
 * Builds and edits one session description and serializes it to SDP text. The constructor seeds an
 * SdpObject with a fixed origin, the msid semantic, a fingerprint and one empty BUNDLE group. The
 * builder keeps three structures in step: mediaSections, sdp.media (same positions) and midToIndex
 * (mid to position). Offer and answer methods create sections and then append them, reuse an idle
 * slot or replace one by mid. Each change refreshes the BUNDLE mids. buildSdp raises the session
 * version and emits the text.
 */
package app.sdp

import app.rtp.SctpParameters as DataChannelParameters
import app.rtp.DtlsParameters
import app.rtp.DtlsRole as DtlsRole2
import app.rtp.Group2
import app.rtp.IceCandidate
import app.rtp.IceParameters
import app.rtp.MsidSemantic
import app.rtp.Origin
import app.rtp.SctpCapabilities
import app.rtp.SctpParameters
import app.rtp.SdpObject
import app.rtp.Timing
import app.rtp2.MediaKind
import app.rtp2.LocalRtpParameters as RtpParameters
import sdp.SdpUtils
import app.sdp.MediaSectionIdx as MidIndex

class SdpBuilder(
    private var iceParameters: IceParameters,
    private var iceCandidates: List<IceCandidate>,
    private var dtlsParameters: DtlsParameters,
    private var sessionInfo: SctpParameters? = null,
    sctpCapabilities: SctpCapabilities? = null, // not used
    private var rtcpMux: Boolean = false
) {

    /**
     * Mid of the first section ever added; stopMediaSection only disables this one and never fully
     * resets it.
     */
    private var firstMid: String? = null
    private val mediaSections: MutableList<MediaSectionBase> = mutableListOf()
    /**
     * Maps each mid to its index in both mediaSections and sdp.media.
     */
    private val midToIndex: MutableMap<String, Int> = mutableMapOf()
    /**
     * Session version starts at 0; buildSdp increments it before each serialization.
     */
    private var sdp: SdpObject? = SdpObject(
        version = 0,
        Origin( username = "zendanex-client",
            sessionId = 10000,
            sessionVersion = 0,
            netType = "IN",
            ipVer = 4,
            address ="0.0.0.0"),
        name = "-",
        timing = Timing(0, 0),
        media = mutableListOf()
    )
    init {
        if (iceParameters.iceLite) sdp!!.icelite =   "ice-lite"
        sdp!!.msidSemantic = MsidSemantic("WMS", "*")
        // Uses the last fingerprint: with three fingerprints, index 2 is taken. An empty list
        // makes get(-1) throw.
        val last = dtlsParameters.fingerprints.size-1
        sdp!!.fingerprint =Fingerprint(dtlsParameters.fingerprints.get(last).algorithm,
            dtlsParameters.fingerprints.get(last).value  )
          // The BUNDLE group must stay at groups[0], because updateBundle reads that slot and
          // rewrites its mids.
          sdp!!.groups = listOf( Group2("BUNDLE", ""))



    }


    /**
     * Appends at the end, so the third section added gets index 2 in both lists; sdp.media
     * receives the section's initialState.
     */
    private fun addMediaSection(section: MediaSectionBase) {
        if (firstMid == null) {
            firstMid = section.mid
        }
        mediaSections.add(section!!)
        midToIndex[section.mid.toString()] = this.mediaSections.size - 1
        sdp?.media?.add(section.initialState!!)
        updateBundle()
    }

    /**
     * Joins the mids of non-idle sections in list order with spaces, e.g. "0 1 3" when section 2
     * is idle.
     */
    private fun updateBundle() {
        val bundle = sdp!!.groups.get(0)

        bundle?.let {
            val mids= mediaSections
                .filter { !it.isIdle() }
                .map { it.mid }

            bundle.mids= mids.joinToString(separator = " ")
        }
    }

    /**
     * With reuseMid, the new section takes over that slot and its mid. Without it, the section
     * replaces the slot under its own mid and the bundle is left unchanged. An unknown mid throws.
     */
    private fun replaceMediaSection(newMediaSection: MediaSectionBase, reuseMid: String?) {
        if (reuseMid != null) {
            val idx = midToIndex[reuseMid]
                ?: throw Exception("no media section found for reuseMid $reuseMid")
            val oldMediaSection = mediaSections.get(idx)

            mediaSections.set(idx, newMediaSection)

            // The old mid is removed before the new one is put, so reusing the same mid still
            // leaves a mapping.
            midToIndex.remove(oldMediaSection.mid)
            midToIndex.put(newMediaSection!!.mid.toString(), idx)
            sdp?.media?.set(idx, newMediaSection.initialState!!)

            updateBundle()
        } else {
            val idx2 = midToIndex[newMediaSection.mid]
                ?: throw Exception("no media section found with mid ${newMediaSection.mid}")
            mediaSections.set(idx2, newMediaSection!!)
            sdp?.media?.set(idx2, newMediaSection.initialState!!)
        }
    }

    /**
     * Returns false when the section is the first one and was only disabled; returns true after a
     * full reset and bundle refresh.
     */
    @kotlin.jvm.Throws(Exception::class)
    fun stopMediaSection(mid: String): Boolean {
        val idx = midToIndex[mid] ?: throw Exception("no media section found with mid $mid")
        val mediaSection = mediaSections.get(idx)

        // The first media section is only disabled, never reset
        if (mid == this.firstMid) {
            disableMediaSection(mid)
            return false
        }

        mediaSection.resetAll()
        updateBundle()
        return true
    }

    @kotlin.jvm.Throws(Exception::class)
    fun disableMediaSection(mid: String) {
        val idx = midToIndex[mid] ?: throw Exception("no media section found with mid $mid")
        val mediaSection = mediaSections.get(idx)

        // Partial reset only; unlike stopMediaSection, this path does not refresh the BUNDLE mids.
        mediaSection.resetPartial()
    }

    /**
     * Returns the first idle section's index and mid. If none is idle, it returns size and a null
     * mid, which is the index the next appended section would get.
     */
    fun findInactiveSection(): MidIndex {
        for (idx in mediaSections.indices) {
            if (mediaSections.get(idx).isIdle()) {
                return MidIndex(
                    idx,
                    mediaSections.get(idx).mid
                )
            }
        }
        return MidIndex(
            mediaSections.size,
            null
        )
    }

    fun buildSdp(): String {
        // Bumps before serializing, so the first call emits session version 1 and the second emits
        // 2.
        sdp?.origin?.sessionVersion = sdp?.origin?.sessionVersion!! + 1
        return SdpUtils.toSdpString(this.sdp!!)
    }

    fun  addOfferMedia(mid:String,  kind: MediaKind,  offerRtpParameters: RtpParameters, streamId: String,  trackId: String,) {

        val idx1 = midToIndex[mid]
        // A section already under this mid must be a LocalMediaSection or the cast throws; if one
        // exists, the call does nothing.
        val existing = if (idx1 != null) mediaSections.get(idx1) as LocalMediaSection else null

        if (existing == null) {
            val mediaSection2   = LocalMediaSection(
                mIceParameters = this.iceParameters,
                iceCandidates = this.iceCandidates,
                dtlsParameters = this.dtlsParameters,
                sctp = null,
                local = this.rtcpMux,
                mid = mid,
                kind = MediaKind.toName(kind),
                rtpDescription = offerRtpParameters,
                streamId = streamId,
                trackId = trackId
            )
            // Reuse an idle m-section if there is one.
            val idleSection = this.mediaSections.firstOrNull { it.isIdle() };

            // Reusing an idle slot hands the new section that slot's index; the idle section's mid
            // is dropped from midToIndex.
            if (idleSection != null) {
                this.replaceMediaSection(mediaSection2, idleSection.mid);
            }
            else {
                this.addMediaSection(mediaSection2);
            }
        }

    }

    fun addAnswerMedia(offerMediaObject: MediaObject, mid: String?, offerRtpParameters: RtpParameters, answerRtpParameters: RtpParameters,dataChannelParameters: DataChannelParameters?, includeTrackIds: Boolean ) {
        val mediaSection =AnswerMediaDescription(
            iceParameters= this.iceParameters,
            iceCandidates= this.iceCandidates,
            dtlsParameters= this.dtlsParameters,
            iceLite= this.rtcpMux,
            dataChannelParams = dataChannelParameters,
            offerMediaObject = offerMediaObject,
            offerRtpParameters = offerRtpParameters,
            answerRtpParameters= answerRtpParameters,
            includeTrackIds= includeTrackIds
        );

        // A given mid overwrites that slot. Otherwise, an unseen mid from the answer section is
        // appended, and a known one is replaced in place.
        if (mid !=null  ) {
            this.replaceMediaSection(mediaSection, mid);
        }
        // Otherwise add new m section.
        else if  (!midToIndex.containsKey(mediaSection.mid)) {
            this.addMediaSection(mediaSection);
        }
        else {
            this.replaceMediaSection(mediaSection, null);
        }

    }


    /**
     * Set DTLS role.
     */
     fun setDtlsRole(role: DtlsRole2) {

        // The role is written to the shared dtlsParameters and then pushed to every existing
        // section.
        dtlsParameters?.role = role;

        for (mediaSection in this.mediaSections) {
            mediaSection.setupRole(role);
        }
    }

}
