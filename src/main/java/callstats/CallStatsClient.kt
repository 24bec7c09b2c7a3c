/*
 * Collects call statistics and reports them as timestamped events through a dispatcher that shares
 * an AuthService. Construction blocks while it fetches device details from an RtcStatsCollector
 * and hands them to the observer, then builds the AuthService and the dispatcher. Callers register
 * producers and consumers, which are kept in id-keyed maps and passed to the collector, and set
 * the two transports. A repeating coroutine then calls regenerateStreamMaps, which reads stats per
 * transport, rebuilds missing reports from the registered streams and dispatches one ping event.
 * State events and join metadata are dispatched directly, and their failures go to the observer's
 * onError.
 */
package callstats

import app.auth.AuthService
import clock.TimestampSource
import device.platform.PlatformInfo as DeviceInfo
import app.callstats.EventData
import app.callstats.AssessmentSession as EventDispatcher
import app.callstats.EventEntry
import app.callstats.PeerMetaData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.callstats2.AuthLogger
import logging.Provider
import app.participant.MediaSource
import app.participant.ParticipantSource
import app.participant.TokenSource
import app.observer.CallStatsObserver
import authdata.AuthEnvironment
import authdata.AuthInfo
import callstats.ConsumerStatistics as ConsumerStats
import callstats.IPDetails as IpDetails
import callstats.ProcessedStatsReport as PeerStatsResult
import callstats.ProducerStatistics as ProducerStats

/**
 * =================================================================
 *      CallStats Client
 * =================================================================
 *
 * CallStats Client wrapper ties the call stats components together:
 * 1. Handles Authentication
 * 2. Sends Audio and Video state events
 * 3. Sends meeting metadata when joining
 * 4. Periodically collects producer / consumer stream stats and sends them as ping events
 */
internal class CallStatsClient(
    debug: Boolean,
    private val callStatsObserver: CallStatsObserver,
    private val env: AuthEnvironment,
    private val coroutineScope: CoroutineScope
) {

    // Transports used to collect producer and consumer stats
    private var producerTransport: MediaSource? = null
    /**
     * While either transport is null, regenerateStreamMaps skips that side and the ping carries
     * nulls for it; the unregister methods set these back to null.
     */
    private var consumerTransport: MediaSource? = null

    // job running the periodic stats regeneration
    private lateinit var setIntervalHandler: Job
    // registered producers and consumers by id
    private val producers = mutableMapOf<String, TokenSource>()
    /**
     * Keyed by getId(), so registering a second stream with the same id replaces the first; the
     * values are what the collector rebuilds reports from when a transport returns none.
     */
    private val consumers = mutableMapOf<String, ParticipantSource>()

    // Message Sender and polling related members
    private val loggerFactory = Provider(debug)
    private val logger: AuthLogger
    private var pendingRequests = emptyList<Any>()

    /**
     * Supplies device details and per-transport and per-stream stats; it is created first in init
     * because the device lookup below uses it.
     */
    private val streamMapper: RtcStatsCollector

    private var authenticator: AuthService
    private var messageSender: EventDispatcher

    init {
        logger = loggerFactory.getLogger()
        streamMapper = RtcStatsCollector(
         loggerFactory, callStatsObserver, coroutineScope
        )


        // runBlocking holds the constructing thread until the lookup ends; any exception becomes
        // an empty IpDetails, so the observer always receives a value and construction continues.
        val deviceDetails = runBlocking {
            try {
                streamMapper.getDeviceCapabilities()
            } catch (error: Exception) {
                logger.logError("Failed to get callstats IPD")
                IpDetails() // return blank details
            }
        }
        callStatsObserver.setIpDetails(deviceDetails)

        authenticator = AuthService(loggerFactory.getLogger(), env)
        // The dispatcher gets the same AuthService instance that authenticate() later fills with
        // auth info, so the AuthService has to be built before this line.
        messageSender = EventDispatcher(authenticator, callStatsObserver, loggerFactory)
    }

    /**
     * Errors from setAuthInfo are only logged, not passed to the observer, so the caller gets no
     * signal that it failed.
     */
    fun authenticate(authPayload: AuthInfo) {
        try {
            authenticator.setAuthInfo(authPayload)
        } catch (error: Exception) {
            logger.logError("Exception while authenticating: $error")
        }
    }

    /**
     * Drops the stream from the map and the collector but keeps the transport; unregisterConsumer
     * also clears the transport.
     */
    fun removeConsumer(consumer: ParticipantSource) {
        consumers.remove(consumer.getId())
        streamMapper.removeConsumer(consumer)
    }

    fun removeProducer(producer: TokenSource) {
        producers.remove(producer.getId())
        streamMapper.removeProducer(producer)
    }

    suspend fun registerConsumer(consumer: ParticipantSource) {
        try {
            // The map is updated before the collector; exceptions from either are logged and not
            // rethrown, so callers cannot tell whether registration succeeded.
            consumers.put(consumer.getId(), consumer)
            streamMapper.addConsumer(consumer)
            logger.log("Registered Consumer with id: ${consumer.getId()}")
        } catch (error: Exception) {
            logger.logError("Exception while registering consumer: $error")
        }
    }

    fun unregisterConsumer(consumer: ParticipantSource) {
        // After this, regenerateStreamMaps sends no consumer-side stats until setConsumerTransport
        // is called again.
        removeConsumer(consumer)
        // Unset consumer transport as well
        consumerTransport = null
    }

    fun setConsumerTransport(transport: MediaSource) {
        consumerTransport = transport
    }

    suspend fun registerProducer(producer: TokenSource) {
        try {
            producers.put(producer.getId(), producer)
            streamMapper.addProducer(producer)
            logger.log("Registered Producer with id: ${producer.getId()}")
        } catch (error: Exception) {
            logger.logError("Exception while registering producer: $error")
        }
    }

    fun unregisterProducer(producer: TokenSource) {
        // After this, regenerateStreamMaps sends no producer-side stats until setProducerTransport
        // is called again.
        removeProducer(producer)
        // Unset producer transport as well
        producerTransport = null
    }

    fun setProducerTransport(transport: MediaSource) {
        producerTransport = transport
    }

    fun sendAudioState(audioOn: Boolean) {
        try {
            val dateForTS = TimestampSource.now()
            // One timestamp is read and used both in the entry and in dispatch, so the two always
            // agree.
            val event = if (audioOn) {
                EventEntry.AudioOnEntry( timestamp = dateForTS, EventData.EmptyData)
            } else {
                EventEntry.AudioOffEntry( timestamp = dateForTS, EventData.EmptyData)
            }
            messageSender.dispatch(event, dateForTS)

        } catch(error: Exception) {
            callStatsObserver.onError(error)
        }
    }

    fun sendPeerMetaData(peerMetaData: PeerMetaData) {
        val deviceInfo = DeviceInfo()
        try {
            // Writes into the caller's PeerMetaData in place: the meeting env from the
            // AuthEnvironment, isMobile always true, and device details from DeviceInfo, before
            // dispatching the join-begin event.
            peerMetaData.meetingEnv = env.meetingEnv
            peerMetaData.deviceInfo.isMobile = true
            peerMetaData.deviceInfo.userAgent = deviceInfo.sdkTag()
            peerMetaData.deviceInfo.osName = deviceInfo.osName()
            peerMetaData.deviceInfo.osVersionName = deviceInfo.osVersion()
            peerMetaData.deviceInfo.cpus = deviceInfo.processorCount()
            peerMetaData.deviceInfo.memory = deviceInfo.totalMemory()
            val timestamp = TimestampSource.now()
            val event = EventEntry.CallJoinBeginEntry( timestamp = timestamp, EventData.CallJoinData(peerMetaData))
            messageSender.dispatch(event, timestamp)
        } catch(error: Exception) {
            callStatsObserver.onError(error)
        }
    }

    fun sendStop() {
        try {
            val ts = TimestampSource.now()
            // The disconnect event carries no data and does not stop the interval job;
            // stopIntervalHandler does that.
            val disconnect = EventEntry.DisconnectEntry( ts, EventData.EmptyData)
            messageSender.dispatch(disconnect, ts)
        } catch(error: Exception) {
            callStatsObserver.onError(error)
        }
    }

    suspend fun regenerateStreamMaps() {
        try {
            var producerStats: PeerStatsResult? = null
            // The producer transport is queried with broadcasterConnected false and peerOnline
            // true; the consumer side below passes the reverse.
            producerTransport?.let { producerInfo ->
                producerStats = streamMapper.getPeerStats(producerInfo, false, true)
                // When the report is missing, rebuild it from every registered producer; if that
                // yields nothing, query the transport once more and log if it is still missing.
                if (producerStats?.producerReport == null) {
                    logger.log("Regenerating producer stream maps!")
                    val newStats = streamMapper.getAllProducerStats(producers.values.toList())
                    if (newStats.isNotEmpty()) {
                        // Example: producerReport is null, two producers are registered and their
                        // stats come back non-empty, so those stats become producerReport and the
                        // second transport query is skipped.
                        producerStats?.producerReport = newStats
                    } else {
                        producerStats = streamMapper.getPeerStats(producerTransport!!, broadcasterConnected = false, peerOnline = true)
                        if (producerStats?.producerReport == null) {
                            logger.log("Producer stream maps invalid despite regenerating!")
                        }
                    }
                }
            }
            var consumerStats: PeerStatsResult? = null
            consumerTransport?.let { consumerInfo ->
                consumerStats = streamMapper.getPeerStats(consumerInfo, true, false)
                // Mirrors the producer branch, using the registered consumers and the consumer
                // report.
                if (consumerStats?.consumerReport == null) {
                    logger.log("Regenerating consumer stream maps!")
                    val newStats = streamMapper.getAllConsumerStats(consumers.values.toList())
                    if (newStats.isNotEmpty()) {
                        consumerStats?.consumerReport = newStats
                    } else {
                        consumerStats = streamMapper.getPeerStats(consumerTransport!!, true, false)
                        if (consumerStats?.consumerReport == null) {
                            logger.log("Consumer stream maps invalid despite regenerating!")
                        }
                    }
                }
            }

            // Producer reports from both transports are joined with + only when both exist; if
            // either side lacks one, for example when only the producer transport is set,
            // producerMap is null rather than partial.
            val combinedProducerMapProd = consumerStats?.producerReport
            val combinedProducerMapCon = producerStats?.producerReport
            val producerMap =
                if (combinedProducerMapProd != null && combinedProducerMapCon != null) combinedProducerMapCon + combinedProducerMapProd else null

            // Consumer reports are joined the same way, with the consumer transport's report on
            // the left of +.
            val combinedConsumerMapProd = producerStats?.consumerReport
            val combinedConsumerMapCon = consumerStats?.consumerReport
            val consumerMap =
                if (combinedConsumerMapProd != null && combinedConsumerMapCon != null) combinedConsumerMapCon + combinedConsumerMapProd else null
            val ts = TimestampSource.now()
            // Each side's transport stats may be null; the ping is still dispatched when all four
            // values are null.
            val data = EventData.PingStatsData(
                producerStats?.transportReport?.stats,
                consumerStats?.transportReport?.stats,
                producerMap,
                consumerMap
            )
            val pingEvent = EventEntry.PingStatsEntry(ts, data)
            messageSender.dispatch(pingEvent, ts)
        } catch (error: Exception) {
            // Catching here means one failed round does not end the repeating loop in
            // startInterval; the error is both logged and sent to the observer.
            logger.log("Exception $error")
            callStatsObserver.onError(error)
        }
    }

    fun sendVideoState(videoOn: Boolean) {
        try {
            val dateForTS = TimestampSource.now()
            val event = if (videoOn) {
                EventEntry.VideoOnEntry( timestamp = dateForTS, EventData.EmptyData)
            } else {
                EventEntry.VideoOffEntry( timestamp = dateForTS, EventData.EmptyData)
            }
            messageSender.dispatch(event, dateForTS)
        } catch(error: Exception) {
            callStatsObserver.onError(error)
        }
    }

    /**
     * The first regeneration runs after one full interval, then once per interval until
     * stopIntervalHandler cancels the job.
     */
    fun startPeriodicRegeneration(intervalMs: Long) {
        startInterval(intervalMs) {
            regenerateStreamMaps()
        }
    }

    private fun startInterval(intervalMs: Long, callback: suspend () -> Unit) {
        // The loop runs in GlobalScope, not the injected coroutineScope, so it only stops through
        // stopIntervalHandler. Calling this again replaces the running loop (the room's media and
        // the local media session both start it), so stopIntervalHandler stops the one that runs.
        if (::setIntervalHandler.isInitialized) setIntervalHandler.cancel()
        setIntervalHandler = GlobalScope.launch {
            // Waiting first means no ping is sent at start; the delays are also where cancellation
            // takes effect between rounds.
            delay(intervalMs)
            while(true) {
                callback()
                delay(intervalMs)
            }
        }
    }

    /**
     * setIntervalHandler is lateinit, so this must come after startPeriodicRegeneration; reading
     * it before then throws.
     */
    fun stopIntervalHandler() {
        setIntervalHandler.cancel()
    }


}
