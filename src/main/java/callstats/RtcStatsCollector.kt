/*
 * Turns WebRTC stats reports into per-producer, per-consumer and transport summaries, and watches
 * inbound packet counts to detect stalled media. The collector keeps maps from stats entry ids to
 * producer or consumer ids: getProducerStats and getConsumerStats fill them, addConsumer also
 * stores peer and producer ids, and removeConsumer and removeProducer prune them. buildReport
 * walks every entry of the given reports, keeps the requested types and fills one ParsedRTCStats.
 * getConsumerStatsFromReport and getProducerStatsFromReport then regroup that report by consumer
 * or producer id. Entries can only be attributed after their ids have been registered, so the add
 * or get calls must run before getPeerStats can attribute them.
 */
package callstats

import kotlinx.coroutines.CoroutineScope
import app.callstats2.AuthLogger
import logging.Provider
import app.network.LocationClient
import app.observer.CallStatsObserver
import app.participant.MediaSource
import app.participant.ParticipantSource
import app.participant.TokenSource
import app.callstats.TransportStatistics as CallStatsInfo
import app.state.transform.IceServer
import app.state.transform.RtcStatsReport
import callstats.ConsumerStatistics as ConsumerStats
import callstats.ParsedProducerStats as ProducerStreamIds
import callstats.ParsedRTCStats as StatsReport
import callstats.ProcessedStatsReport as PeerStatsResult
import callstats.ProducerStatistics as ProducerStats

/**
 * All methods share the plain mutable maps and sets below. Their contents carry over from one
 * report to the next, which is what lets the freeze checks compare the current packet count with
 * the previous one.
 */
internal class RtcStatsCollector(
    private val provider: Provider,
    private val callStatsObserver: CallStatsObserver,
    private val coroutineScope: CoroutineScope
) : RtcStatsSource {
    /**
     * Filled by getProducerStats with one entry per outbound-rtp stats id. buildReport reads it to
     * attribute outbound entries, and removeProducer deletes entries whose value equals the
     * producer's id.
     */
    private val outboundProducerMap = mutableMapOf<String, String>()   /* RTC id , Producer Id */
    /**
     * Filled by getConsumerStats with one entry per inbound-rtp stats id. buildReport requires an
     * entry here before it parses an inbound entry, even when an overrideId is passed.
     */
    private val inboundConsumerMap = mutableMapOf<String, String>()    /* RTC id , Consumer Id */
    /**
     * Written only by addConsumer and read by getConsumerStatsFromReport. A consumer id without an
     * entry here yields null peerId and producerId in its ConsumerStatistics.
     */
    private val consumerInfoMap = mutableMapOf<String, ConsumerPeerId>() /* consumer key id, ConsumerPeerId */
    /**
     * Holds the last packetsReceived seen per consumer id for audio and video. It is created
     * lazily in buildReport with both counts at 0.0 and kept across reports so that the freeze
     * checks have a previous value to compare against.
     */
    private val overallConsumerStatsMap = mutableMapOf<String, OverallConsumerStatsValue>()
    /**
     * Holds the consumer ids last reported as video "pause". This lets checkVideoFreeze send
     * "resume" only once, on the first report after packets start moving again.
     */
    private val videoFrozenIds = mutableSetOf<String>()
    /**
     * Does the same job for audio, used by checkAudioFreeze.
     */
    private val audioFrozenIds = mutableSetOf<String>()

    private val logger: AuthLogger = provider.getLogger()
    private val iceServers: List<IceServer> = listOf(
        IceServer(listOf("turn:turn.example:443?transport=tcp"), "TURN_USERNAME", "TURN_CREDENTIAL"),
        IceServer(listOf("turn:turn.example:3478?transport=udp"), "TURN_USERNAME", "TURN_CREDENTIAL")
    )
    /**
     * Reads loosely typed stat values as flags. A Boolean is returned as it is, a String goes
     * through parseBoolean, so "TRUE" and "true" both give true, an Int gives true only for 1, and
     * anything else gives false, including a Double 1.0 or a Long.
     */
    private fun Any?.toBoolean(): Boolean {
        return when (this) {
            is Boolean -> this
            is String -> java.lang.Boolean.parseBoolean(this)
            is Int -> this == 1
            else -> false
        }
    }

    /**
     * Builds a fresh report from every entry of every report in statsList and skips types that are
     * not in statsTypeFilter. A non-null overrideId attributes every inbound and outbound entry to
     * that id instead of the map lookup, but the entry's stats id must still be registered. After
     * the loop, outbound streams are joined with their remote-inbound data, and the transport is
     * merged with the nominated candidate pair.
     */
    override fun buildReport(
        statsList: List<RtcStatsReport>,
        statsTypeFilter: List<String>,
        overrideId: String?
    ): StatsReport {
        val statsReport = StatsReport()
        // Entries from all maps are flattened, so an RTC id appearing in two maps is handled
        // twice; the containsKey guards below keep only the first hit per RTC id.
        val iterator = statsList
            .map { it.statsMap() }
            .map { it.values }
            .flatten()
            .iterator()

        while (iterator.hasNext()) {
            val statsEntry = iterator.next()
            val statsType = statsEntry.type()
            val stats = statsEntry.members()

            // statsTypeFilter allows only specific objects from report. checking if current stat type is allowed for parsing.
            if (statsTypeFilter
                    .firstOrNull { it == statsType } == null
            ) continue
            logger.log("Current Stats Type: $statsType")
            // Types that pass the filter but are not listed below are skipped without any effect
            // on the report.
            when (statsType) {
                "inbound-rtp" -> {
                    // This stats entry id is the key into inboundConsumerMap and into the report's
                    // inbound maps.
                    val rtpId = statsEntry.id()   // rtpId -> eg. RTCInboundRTP_video_UUID
                   // With an overrideId, this entry is credited to that consumer even when the map
                   // would name a different one.
                   val consumerId = overrideId ?: inboundConsumerMap[rtpId]
                    // An inbound entry that cannot be attributed flags the whole report as stale
                    // only when its mediaType is video or audio. Other media types are ignored
                    // without setting the flag.
                    if (consumerId == null && listOf("video", "audio").firstOrNull { it == stats["mediaType"] } != null)
                        statsReport.staleConsumerStreamMap = true
                    if(consumerId != null) {
                        // The first inbound entry for a consumer starts both counters at 0.0. A
                        // stream whose first report shows 0 packets received therefore counts as
                        // frozen straight away.
                        if(overallConsumerStatsMap[consumerId] == null)
                            overallConsumerStatsMap[consumerId] = OverallConsumerStatsValue(0.0, 0.0)
                        val overallConsumerStatsValue = overallConsumerStatsMap[consumerId]!!

                        val mediaType = stats["mediaType"]
                        // This continue advances the outer while loop, so an entry with any other
                        // mediaType is dropped entirely.
                        val foundMediaType = listOf("video", "audio").firstOrNull{it == mediaType} ?: continue

                        // Reached only when overrideId supplied the consumer id. An entry whose id
                        // has not been registered yet still marks the report stale and is skipped,
                        // so getConsumerStats on a brand-new consumer returns null.
                        if (inboundConsumerMap[rtpId] == null) {
                            statsReport.staleConsumerStreamMap = true
                            continue
                        }
                        // Each inbound entry is parsed once per report; a second video or audio
                        // track for the same consumer is added to that consumer's entry.
                        if (statsReport.inboundVideoRtp.containsKey(rtpId) || statsReport.inboundAudioRtp.containsKey(rtpId)) continue
                        // Creates the consumer's entry once, and later tracks for the same
                        // consumer append their ids to it.
                        if (!statsReport.consumerStreamMap.containsKey(consumerId))
                            statsReport.consumerStreamMap[consumerId] = ParsedConsumerStats(mutableListOf(), mutableListOf())
                        if (mediaType == "video") {
                            // The consumer entry already exists at this point, so skipping here
                            // leaves that consumer in the report without this track's stats.
                            if (stats["decoderImplementation"]?.takeIf { it == "unknown" } != null) continue

                            // conversion of values to check for conditions
                            val videoStats = InboundVideoStreamStats(
                                (stats["framesDecoded"].toString()).toDoubleOrNull(),
                                (stats["keyFramesDecoded"].toString()).toDoubleOrNull(),
                                (stats["framesReceived"].toString()).toDoubleOrNull(),
                                stats["decoderImplementation"] as String?,
                                (stats["frameHeight"].toString()).toDoubleOrNull(),
                                (stats["frameWidth"].toString()).toDoubleOrNull(),
                                (stats["droppedFrames"].toString()).toDoubleOrNull(),
                                (stats["frameRateMean"].toString()).toDoubleOrNull(),
                                (stats["framesDropped"].toString()).toDoubleOrNull(),
                                (stats["framesPerSecond"].toString()).toDoubleOrNull(),
                                (stats["firCount"].toString()).toDoubleOrNull(),
                                (stats["bytesReceived"].toString()).toDoubleOrNull(),
                                (stats["packetsReceived"].toString()).toDoubleOrNull(),
                                (stats["packetsLost"].toString()).toDoubleOrNull(),
                                (stats["jitter"].toString()).toDoubleOrNull(),
                                (stats["nackCount"].toString()).toDoubleOrNull()
                            )
                            // The stats are stored before their id is linked to the consumer. This
                            // is what keeps the lookups in getConsumerStatsFromReport valid for
                            // reports built here.
                            statsReport.inboundVideoRtp[rtpId] = videoStats
                            statsReport.consumerStreamMap[consumerId]?.inboundVideoRtpId?.add(rtpId)
                            // The freeze check runs for each parsed video entry and updates this
                            // consumer's stored video packet count.
                            checkVideoFreeze(consumerId, overallConsumerStatsValue, videoStats)
                        }else if (mediaType == "audio") {
                            val audioStats = InboundAudioStreamStats(
                                (stats["audioLevel"].toString()).toDoubleOrNull(),
                                (stats["concealedSamples"].toString()).toDoubleOrNull(),
                                (stats["concealmentEvents"].toString()).toDoubleOrNull(),
                                (stats["jitterBufferDelay"].toString()).toDoubleOrNull(),
                                (stats["jitterBufferEmittedCount"].toString()).toDoubleOrNull(),
                                (stats["totalAudioEnergy"].toString()).toDoubleOrNull(),
                                (stats["totalSamplesDuration"].toString()).toDoubleOrNull(),
                                (stats["totalSamplesReceived"].toString()).toDoubleOrNull(),
                                (stats["bytesReceived"].toString()).toDoubleOrNull(),
                                (stats["packetsReceived"].toString()).toDoubleOrNull(),
                                (stats["packetsLost"].toString()).toDoubleOrNull(),
                                (stats["jitter"].toString()).toDoubleOrNull(),
                                (stats["nackCount"].toString()).toDoubleOrNull()
                            )
                            // Audio entries have no skip condition, so any audio entry that
                            // reaches this point is stored and linked.
                            statsReport.inboundAudioRtp[rtpId] = audioStats
                            statsReport.consumerStreamMap[consumerId]?.inboundAudioRtpId?.add(rtpId)
                            // The freeze check compares this audio entry's packetsReceived with
                            // the consumer's stored audio count.
                            checkAudioFreeze(consumerId, overallConsumerStatsValue, audioStats)
                        }
                    }
                }

                "outbound-rtp" -> {
                    // This stats entry id is the key into outboundProducerMap, and remote-inbound
                    // entries name it as their localId.
                    val rtpId = statsEntry.id()
                    // An overrideId takes precedence over the producer registered for this stats
                    // id.
                    val streamId = overrideId ?: outboundProducerMap[rtpId]
                    if (streamId == null && listOf("video", "audio").firstOrNull { it == stats["mediaType"] } != null)
                        // Only an unattributed video or audio entry marks the producer side of the
                        // report stale.
                        statsReport.staleProducerStreamMap = true

                    if(streamId != null) {
                        val mediaType = stats["mediaType"]
                        val foundMediaType = listOf("video", "audio").firstOrNull{it == mediaType}
                        logger.log("Media Type: " + mediaType + " and foundMediaType: " + foundMediaType)

                        if (foundMediaType != null) {
                            // Even with overrideId, an unregistered stats id marks the report
                            // stale and skips the entry. Because getProducerStats registers ids
                            // only after building its report, that first report holds no producer
                            // entry.
                            if (outboundProducerMap[rtpId] == null) {
                                statsReport.staleProducerStreamMap = true
                                logger.log("Continuing because outboundProducerMap does not contain given id")
                                continue
                            }

                            // When the producer is already present the entry is only logged, and
                            // every outbound track not yet parsed is added to that producer.
                            if (statsReport.producerStreamMap.containsKey(streamId)) {
                                logger.log("producer id found in producerStreamMap")
                            } else {
                                logger.log("producer id not found in producerStreamMap")
                                statsReport.producerStreamMap[streamId] =
                                    ProducerStreamIds(mutableListOf(), mutableListOf())
                            }
                            // Each outbound stats id is parsed at most once per report, even if it
                            // appears in several of the given reports.
                            if (!statsReport.outboundVideoRtp.containsKey(rtpId) && !statsReport.outboundAudioRtp.containsKey(rtpId)) {
                                if (mediaType == "video") {
                                    // As above, skipping after the entry is created leaves the
                                    // producer listed without this stream's stats.
                                    if (stats["decoderImplementation"]?.takeIf { it == "unknown" } != null) continue

                                    // This remote view is built from the outbound entry's own
                                    // fields. After the loop, remoteData is set from
                                    // remoteInboundRtp under this stats id, and becomes null if no
                                    // remote-inbound entry named it.
                                    val remoteInboundStats = RemoteInboundStreamStats(
                                        (stats["jitter"].toString()).toDoubleOrNull(),
                                        (stats["fractionLost"].toString()).toDoubleOrNull(),
                                        (stats["roundTripTime"].toString()).toDoubleOrNull(),
                                        (stats["roundTripTimeMeasurements"].toString()).toDoubleOrNull(),
                                        (stats["totalRoundTripTime"].toString()).toDoubleOrNull(),
                                        (stats["packetsLost"].toString()).toDoubleOrNull(),
                                        stats["localId"] as String?
                                    )

                                    val videoStats = OutboundVideoStreamStats(
                                        (stats["hugeFramesSent"].toString()).toDoubleOrNull(),
                                        (stats["pliCount"].toString()).toDoubleOrNull(),
                                        (stats["qpSum"].toString()).toDoubleOrNull(),
                                        (stats["framesEncoded"].toString()).toDoubleOrNull(),
                                        (stats["framesSent"].toString()).toDoubleOrNull(),
                                        (stats["keyFramesEncoded"].toString()).toDoubleOrNull(),
                                        stats["encoderImplementation"] as String?,
                                        stats["qualityLimitationReason"] as String?,

                                        (stats["qualityLimitationResolutionChanges"].toString()).toDoubleOrNull(),
                                        (stats["totalEncodeTime"].toString()).toDoubleOrNull(),
                                        (stats["totalPacketSendDelay"].toString()).toDoubleOrNull(),
                                        (stats["frameHeight"].toString()).toDoubleOrNull(),
                                        (stats["frameWidth"].toString()).toDoubleOrNull(),
                                        (stats["droppedFrames"].toString()).toDoubleOrNull(),
                                        (stats["frameRateMean"].toString()).toDoubleOrNull(),
                                        (stats["framesDropped"].toString()).toDoubleOrNull(),
                                        (stats["framesPerSecond"].toString()).toDoubleOrNull(),
                                        (stats["firCount"].toString()).toDoubleOrNull(),
                                        (stats["bytesSent"].toString()).toDoubleOrNull(),
                                        (stats["packetsSent"].toString()).toDoubleOrNull(),
                                        (stats["retransmittedBytesSent"].toString()).toDoubleOrNull(),
                                        (stats["retransmittedPacketsSent"].toString()).toDoubleOrNull(),
                                        remoteInboundStats,
                                        (stats["nackCount"].toString()).toDoubleOrNull()
                                    )
                                    logger.log("Outbound Video Stream Stats: " + videoStats)
                                    // The stats are stored under the stats id first and then
                                    // linked to the producer, so the later non-null lookups find
                                    // them.
                                    statsReport.outboundVideoRtp[rtpId] = videoStats
                                    statsReport.producerStreamMap[streamId]?.outboundVideoRtpId?.add(rtpId)
                                } else if (mediaType == "audio") {
                                    logger.log("Entered else if audio section")
                                    // Outbound audio takes no remote view here. Its remoteData is
                                    // filled in by the join after the loop.
                                    val audioStats = OutboundAudioStreamStats(
                                        (stats["bytesSent"].toString()).toDoubleOrNull(),
                                        (stats["packetsSent"].toString()).toDoubleOrNull(),
                                        (stats["retransmittedBytesSent"].toString()).toDoubleOrNull(),
                                        (stats["retransmittedPacketsSent"].toString()).toDoubleOrNull(),
                                        null,
                                        (stats["nackCount"].toString()).toDoubleOrNull()
                                    )
                                    logger.log("Outbound Audio Stream Stats: " + audioStats)

                                    statsReport.outboundAudioRtp[rtpId] = audioStats
                                    statsReport.producerStreamMap[streamId]?.outboundAudioRtpId?.add(rtpId)
                                    logger.log("Added id to outboundAudioRtpId")
                                }
                                logger.log("outbound-rtp ended!")
                            }
                        }
                    }
                }

                "remote-inbound-rtp" -> {
                        // Remote-inbound entries are not tied to a producer. They are kept only so
                        // that they can be joined to outbound streams through localId.
                        val remoteInboundStats = RemoteInboundStreamStats(
                        (stats["jitter"].toString()).toDoubleOrNull(),
                        (stats["fractionLost"].toString()).toDoubleOrNull(),
                        (stats["roundTripTime"].toString()).toDoubleOrNull(),
                        (stats["roundTripTimeMeasurements"].toString()).toDoubleOrNull(),
                        (stats["totalRoundTripTime"].toString()).toDoubleOrNull(),
                        (stats["packetsLost"].toString()).toDoubleOrNull(),
                        stats["localId"] as String?
                    )
                    // The entry is keyed by localId, the id of the outbound entry it reports on.
                    // An entry without localId is dropped, and a later entry with the same localId
                    // replaces an earlier one.
                    remoteInboundStats.localId?.let { statsReport.remoteInboundRtp.set(it, remoteInboundStats) }
                    logger.log("Remote Inbound Stream Stats: $remoteInboundStats")
                }

                "candidate-pair" -> {
                    // Only a nominated pair is kept, with nominated given as a Boolean, "true" or
                    // 1. If several pairs are nominated, the last one in iteration order wins.
                    stats["nominated"]?.takeIf { it.toBoolean() }?.let {
                        val candidatePair = IceCandidatePairStats(
                            (stats["bytesReceived"].toString()).toDoubleOrNull(),
                            (stats["bytesSent"].toString()).toDoubleOrNull(),
                            (stats["currentRoundTripTime"].toString()).toDoubleOrNull(),
                            (stats["totalRoundTripTime"].toString()).toDoubleOrNull(),
                            (stats["availableOutgoingBitrate"].toString()).toDoubleOrNull()
                        )
                        statsReport.candidatePair = candidatePair
                        logger.log("Candidate Pair: $candidatePair")
                    }
                }

                "transport" -> {
                    // An unknown dtlsState is only logged, and the value is stored unchanged.
                    val dtlsStates = listOf("closed", "connected", "connecting", "failed", "new")
                    val dtlsState = stats["dtlsState"] as String?
                    if(dtlsStates.firstOrNull { it == dtlsState } == null) logger.log("dtlsState not in identified state of list")

                    // An unknown iceRole is likewise only logged, and the value is kept.
                    val iceRoles = listOf("controlled", "controlling", "unknown")
                    val iceRole = stats["iceRole"] as String?
                    if(iceRoles.firstOrNull { it == iceRole } == null) logger.log("iceRole not in identified state of list")

                    // When the reports contain several transport entries, the last one parsed
                    // replaces the earlier ones.
                    val transport = TransportStats(
                        (stats["bytesReceived"].toString()).toDoubleOrNull(),
                        (stats["bytesSent"].toString()).toDoubleOrNull(),
                        (stats["roundTripTime"].toString()).toDoubleOrNull(),
                        (stats["totalRoundTripTime"].toString()).toDoubleOrNull(),
                        (stats["availableOutgoingBitrate"].toString()).toDoubleOrNull(),
                        stats["dtlsCipher"] as String?,
                        dtlsState,
                        iceRole,
                        (stats["packetsReceived"].toString()).toDoubleOrNull(),
                        (stats["packetsSent"].toString()).toDoubleOrNull(),
                    )
                    statsReport.transport = transport
                    logger.log("Transport Stats: $transport")
                }
            }
        }

        // Declared outside the transport block so that the max loop below can record the total
        // that belongs to the largest round trip time.
        var totalRoundTripTime = 0.0
        // Joins each outbound video stream to the remote-inbound entry whose localId equals its
        // stats id, or sets null when there is none.
        statsReport.outboundVideoRtp.entries.iterator().forEach { (key, value) ->
            value.remoteData = statsReport.remoteInboundRtp[key]
        }
        
        // Performs the same join for outbound audio streams.
        statsReport.outboundAudioRtp.entries.iterator().forEach { (key, value) -> 
            value.remoteData = statsReport.remoteInboundRtp[key]
        }

        // The nominated pair's timing and bitrate take precedence over the transport entry's own
        // values, while byte, packet and DTLS fields come from the transport.
        val candidatePair = statsReport.candidatePair
        if (candidatePair != null) {
            val transport = statsReport.transport
            if (transport != null) {
                transport.totalRoundTripTime = candidatePair.totalRoundTripTime
                transport.availableOutgoingBitrate = candidatePair.availableOutgoingBitrate
                transport.roundTripTime = candidatePair.currentRoundTripTime
            } else {
                // When there is no transport entry, a transport is built from the pair alone, with
                // DTLS, ICE role and packet counts left null.
                statsReport.transport = TransportStats(
                    bytesReceived = candidatePair.bytesReceived,
                    bytesSent = candidatePair.bytesSent,
                    roundTripTime = candidatePair.currentRoundTripTime,
                    totalRoundTripTime = candidatePair.totalRoundTripTime,
                    availableOutgoingBitrate = candidatePair.availableOutgoingBitrate,
                    dtlsCipher = null,
                    dtlsState = null,
                    iceRole = null,
                    packetsReceived = null,
                    packetsSent = null
                )
            }
        }
        statsReport.transport?.apply {
            // Only when a current round trip time is known and remote-inbound entries exist, it is
            // replaced by the largest remote-inbound round trip time, e.g. remote values 0.04 and
            // 0.12 give 0.12 and that entry's total. With no remote entries both are kept.
            roundTripTime?.takeIf { statsReport.remoteInboundRtp.isNotEmpty() }?.let{
                // Starts at 0.0. If no remote entry reports a round trip time, the transport ends
                // up with 0.0 for both roundTripTime and totalRoundTripTime.
                var maxRoundTripTime = 0.0
                statsReport.remoteInboundRtp.entries.iterator().forEach { (localId, value) ->
                    value.roundTripTime?.let{if(maxRoundTripTime < it) {maxRoundTripTime = it;totalRoundTripTime = value.totalRoundTripTime!!}}
                }
                this.roundTripTime = maxRoundTripTime
                this.totalRoundTripTime = totalRoundTripTime
            }
        }

        return statsReport
    }

    /**
     * Drops mappings whose consumer id equals this participant's id, so later reports
     * mark its RTC ids as missing.
     */
    fun removeConsumer(consumer: ParticipantSource) {

        // Removal goes through the iterator, because removing from the map while a for-each walks
        // it throws ConcurrentModificationException.
        val iterInConsumerRtpId = inboundConsumerMap.iterator()
        while (iterInConsumerRtpId.hasNext()) {
            val (rtpId, consumerId) = iterInConsumerRtpId.next()
            if(consumer.getId() == consumerId) iterInConsumerRtpId.remove()
        }

        // Entries here are keyed by consumer id, so at most one entry matches.
        // overallConsumerStatsMap and the frozen sets keep their entries, so a consumer added
        // again under the same id compares against its old packet counts.
        val iterProducerInfos = consumerInfoMap.iterator()
        while (iterProducerInfos.hasNext()) {
            val (consumerId, consumerPeerId) = iterProducerInfos.next()
            if(consumer.getId() == consumerId) iterProducerInfos.remove()
        }
    }

    /**
     * Same cleanup for producers, matched by getId(); stats already aggregated elsewhere are
     * untouched.
     */
    fun removeProducer(producer: TokenSource) {
        // Every outbound stats id registered to this producer is removed. Later reports that still
        // contain those ids then set staleProducerStreamMap.
        val iterProducerRtpId = outboundProducerMap.iterator()
        while (iterProducerRtpId.hasNext()) {
            val (rtpId, producerId) = iterProducerRtpId.next()
            if(producer.getId() == producerId) iterProducerRtpId.remove()
        }
    }

    /**
     * Returns null, and registers nothing, when getStats does not return an RtcStatsReport. With
     * isFirst false it only registers ids and returns null.
     */
    suspend fun getConsumerStats(consumer: ParticipantSource, isFirst: Boolean): ConsumerStats? {
        val statsList = consumer.getStats() as? RtcStatsReport ?: return null
        val consumerId = consumer.getId()

        val consumerStats: ConsumerStats? = if(isFirst) {
            // The report is built before this call registers the consumer's ids, so it only sees
            // mappings made by earlier calls.
            val report = buildReport(
                listOf(statsList),
                listOf("inbound-rtp"),
                consumerId
            )
            // Since overrideId sends every attributed entry to this consumer, the report holds at
            // most one consumer entry.
            getConsumerStatsFromReport(report).firstOrNull()
        }else null

        // Each inbound-rtp id is mapped to this consumer and overwrites any earlier owner. This
        // makes later reports built without an override attribute the ids here.
        statsList.statsMap().let {
            it.values.iterator().forEach { statEntry ->
                if (statEntry.type() == "inbound-rtp"){
                    inboundConsumerMap[statEntry.id()] = consumerId
                }
            }
        }
        return consumerStats
    }

    /**
     * Mirrors getConsumerStats for outbound streams. Returns null when getStats does not give an
     * RtcStatsReport, or when isFirst is false.
     */
    suspend fun getProducerStats(producer: TokenSource, isFirst: Boolean): ProducerStats? {
        val statsList = producer.getStats() as? RtcStatsReport ?: return null
        val producerId = producer.getId()

        val producerStats: ProducerStats? = if(isFirst) {
            // Including remote-inbound-rtp lets the join at the end of buildReport attach remote
            // data to this producer's streams.
            val report = buildReport(
                listOf(statsList),
                listOf("outbound-rtp", "remote-inbound-rtp"),
                producerId
            )
            getProducerStatsFromReport(report).firstOrNull()
        }else null

        // Registers each outbound-rtp id to this producer, replacing any earlier owner, after the
        // report has been built.
        statsList.statsMap().let {
            it.values.iterator().forEach { statEntry ->
                if (statEntry.type() == "outbound-rtp"){
                    outboundProducerMap[statEntry.id()] = producerId
                }
            }
        }
        return producerStats
    }

    /**
     * Produces one ConsumerStatistics per consumer entry, in the map's iteration order. If an
     * Error is thrown, it is logged with the report and the list collected up to that point is
     * returned.
     */
    fun getConsumerStatsFromReport(report: StatsReport): List<ConsumerStats> {
        val consumerStatsList = mutableListOf<ConsumerStats>()
        try {
            report.consumerStreamMap.entries.iterator().forEach { (consumerId, consumerStatsData) ->
                val peerId = consumerInfoMap[consumerId]?.peerId
                val producerId = consumerInfoMap[consumerId]?.producerId

                // Every id in these lists was stored in the matching inbound map just before being
                // linked in buildReport, which is what the non-null assertion depends on.
                val inboundVideoStatsData = consumerStatsData.inboundVideoRtpId.map {
                    report.inboundVideoRtp[it]!!
                }
                val inboundAudioStatsData = consumerStatsData.inboundAudioRtpId.map {
                    report.inboundAudioRtp[it]!!
                }
                consumerStatsList.add(
                    ConsumerStats(
                        consumerId = consumerId,
                        peerId = peerId,
                        producerId = producerId,
                        videoStats = inboundVideoStatsData,
                        audioStats = inboundAudioStatsData
                    )
                )
            }
        }catch (e: Error){
            logger.logError("getConsumerStatsFromReport:  $e, $report")
        }
        return consumerStatsList
    }

    /**
     * Produces one ProducerStatistics per producer entry. Its stream lists may be empty when every
     * stream of that producer was skipped.
     */
    fun getProducerStatsFromReport(report: StatsReport): List<ProducerStats> {
        val producerStatsList = mutableListOf<ProducerStats>()
        try {
            report.producerStreamMap.entries.iterator().forEach { (producerId, producerRtpIds) ->
                val videoStatsData = producerRtpIds.outboundVideoRtpId.map {
                    report.outboundVideoRtp[it]!!
                }
                val audioStatsData = producerRtpIds.outboundAudioRtpId.map {
                    report.outboundAudioRtp[it]!!
                }
                producerStatsList.add(
                    ProducerStats(
                        producerId = producerId,
                        videoStats = videoStatsData,
                        audioStats = audioStatsData
                    )
                )
            }
        }catch (e: Error){
            logger.logError("getProducersStatsFromReport:  $e, $report")
        }

        return producerStatsList
    }

    /**
     * Calls getConsumerStats for each consumer in turn, which registers ids as a side effect.
     * Consumers that yield null are left out, so the result does not line up with the input by
     * index.
     */
    suspend fun getAllConsumerStats(consumers: List<ParticipantSource>): List<ConsumerStats> {
        val consumerStatsList = mutableListOf<ConsumerStats>()
        consumers.forEach {
            val consumerStats = getConsumerStats(it, true)
            consumerStats?.let { data -> consumerStatsList.add(data) }
        }

        return consumerStatsList
    }

    /**
     * Works the same way for producers. Each call registers outbound ids, and null results are
     * dropped.
     */
    suspend fun getAllProducerStats(producers: List<TokenSource>): List<ProducerStats> {
        val producerStatsList = mutableListOf<ProducerStats>()
        producers.forEach {
            val producerStats = getProducerStats(it, true)
            producerStats?.let { data -> producerStatsList.add(data) }
        }

        return producerStatsList
    }

    /**
     * Creates a new LocationClient on every call and returns its fetchLocation result.
     */
    suspend fun getDeviceCapabilities() = LocationClient().fetchLocation()

    /**
     * Runs the whole pipeline for one connection without an overrideId, so attribution relies
     * entirely on the registered maps. If any video or audio entry is unmapped on one side, that
     * side's list is null rather than partial. For example, one unregistered inbound video id
     * gives consumersStats null, while producersStats is still built.
     */
    suspend fun getPeerStats(
        peerConnection: MediaSource,
        broadcasterConnected: Boolean,
        peerOnline: Boolean
    ): PeerStatsResult {
        val statsList = fetchStats(peerConnection)
        val report = buildReport(
            statsList, listOf(
                "transport",
                "candidate-pair",
                "inbound-rtp",
                "outbound-rtp",
                "remote-inbound-rtp"
            )
        )
        val transportStats = report.transport
        val transportId = peerConnection.getId()
        // The transport summary is labelled with the connection's own id, together with the two
        // flags passed in by the caller.
        val stats = CallStatsInfo(transportId, broadcasterConnected, peerOnline, transportStats)
        val producersStats: List<ProducerStats>? =
            if (report.staleProducerStreamMap) null else getProducerStatsFromReport(report)
        val consumersStats: List<ConsumerStats>? =
            if (report.staleConsumerStreamMap) null else getConsumerStatsFromReport(report)
        val peerStats = PeerStatsResult(stats, producersStats, consumersStats)
        return peerStats
    }

    /**
     * Keeps only the elements of getStats that are RtcStatsReport instances and drops everything
     * else.
     */
    suspend fun fetchStats(peerConnection: MediaSource): List<RtcStatsReport> {
        return peerConnection.getStats().filterIsInstance<RtcStatsReport>()
    }

    /**
     * Treats an unchanged packet count as a stall. For example, 500 followed by 500 sends "pause",
     * and does so again on every further report at 500. A change to 620 stores 620 and sends
     * "resume" once, only if this consumer had been marked frozen.
     */
    fun checkAudioFreeze(consumerId: String, overallConsumerStatsValue: OverallConsumerStatsValue, streamStatsData: InboundAudioStreamStats) {
        if(overallConsumerStatsValue.totalAudioPacketReceived == streamStatsData.packetsReceived) {
            audioFrozenIds.add(consumerId)
            logger.log("audio freezed for consumer id: $consumerId")
            callStatsObserver.sendAudioState("pause", consumerId)
        }else{
            // The stored count is updated only when it has changed, so a stall keeps comparing
            // against the last count that moved.
            overallConsumerStatsValue.totalAudioPacketReceived = streamStatsData.packetsReceived
            if(audioFrozenIds.contains(consumerId)) {
                logger.log("audio working fine for consumer id: $consumerId")
                audioFrozenIds.remove(consumerId)
                callStatsObserver.sendAudioState("resume", consumerId)
            }
        }
    }

    /**
     * Uses the same logic for video. The counter is kept per consumer id rather than per stats id,
     * so two video tracks of one consumer each compare against whichever track stored its count
     * last.
     */
    fun checkVideoFreeze(consumerId: String, overallConsumerStatsValue: OverallConsumerStatsValue, streamStatsData: InboundVideoStreamStats) {
        if(overallConsumerStatsValue.totalVideoPacketReceived == streamStatsData.packetsReceived) {
            videoFrozenIds.add(consumerId)
            logger.log("video freezed for consumer id: $consumerId")
            callStatsObserver.sendVideoState("pause", consumerId)
        }else{
            overallConsumerStatsValue.totalVideoPacketReceived = streamStatsData.packetsReceived
            if(videoFrozenIds.contains(consumerId)) {
                logger.log("video working fine for consumer id: $consumerId")
                videoFrozenIds.remove(consumerId)
                callStatsObserver.sendVideoState("resume", consumerId)
            }
        }
    }
    /**
     * Registers the consumer's inbound RTC ids first, then stores its producer id and peer id under
     * its id for getConsumerStatsFromReport.
     */
    suspend fun addConsumer(consumer: ParticipantSource) {
        // Called for its side effect of mapping the consumer's inbound ids, and its returned stats
        // are discarded.
        getConsumerStats(consumer,true)
        consumer.getAppData()
        // Stores the consumer's producer id and peer id under the consumer id, replacing any
        // earlier entry for the same id.
        consumerInfoMap[consumer.getId()] = ConsumerPeerId(consumer.getProducerId(),consumer.getPeerId())
    }

    /**
     * Registers the producer's outbound ids through getProducerStats and discards the stats it
     * returns.
     */
    suspend fun addProducer(producer: TokenSource) {
        getProducerStats(producer, true)
    }
}
