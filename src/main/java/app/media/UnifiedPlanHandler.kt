/*
 * Runs one media transport in a single direction by negotiating SDP between a local connection,
 * `transport`, and a remote side modelled by `peerConnection`, which builds the remote offers and
 * answers. `createTransport` must run first: it fixes the direction, builds `peerConnection` and
 * the per-kind parameter maps, creates `transport`, and starts two unconfined collectors. One
 * collector records the latest remote stream; the other relays connection states as
 * "@connectionstatechange" events. Receiving applies a remote offer and sets a local answer, while
 * sending sets a local offer and applies a remote answer. The first of either emits "@connect"
 * once, and `transceiverMap` lets later stats, track, encoding and stop calls find each
 * transceiver by its local id.
 */
package app.media

import app.sdp.SdpBuilder as AppConfig
import app.rtp.Direction
import app.rtp.DtlsRole
import app.rtp.TransportEvent as EventMessage
import app.rtp.NumSctpStreams
import app.rtp.IceCandidate
import app.rtp.RtpNegotiator
import app.rtp.ScalabilityMode
import app.rtp.SctpCapabilities
import app.rtp.SdpObject as SessionInfo
import app.rtp2.Logger2
import app.rtp2.RtpCapabilities
import app.rtp2.MediaKind as RtpMediaKind
import app.rtp2.LocalRtpParameters as RtpParameters
import sdp.SdpUtils as SdpParser
import app.sdp.SdpUtils
import app.sdp.SimulcastSdp
import app.state.transform.BundlePolicy
import app.state.transform.Detail
import app.state.transform.Item
import app.state.transform.MediaKind
import app.state.transform.MediaSpec
import app.state.transform.MediaStream
import app.state.transform.IceTransportPolicy as RecorderType
import app.state.transform.RtcpMuxPolicy
import app.state.transform.RtpTransceiver
import webrtc.SessionDescription
import webrtc.SessionDescriptionType
import app.state.transform.SessionKind
import app.state.transform.SourceOptions
import app.state.transform.StateSource
import app.state.transform.RtcConfiguration as StateSourceOptions
import app.state.transform.RtcStatsReport
import app.state.transform.trackEvents
import app.state.transform.changedDetails
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

class UnifiedPlanHandler(private val logger: Logger2) : MediaSession()
{
  private val handlerName = "Unified plan handler"
  /**
   * Null until `createTransport`, so `requireRecv` and `requireSend` both throw before then.
   */
  private var direction : Direction? = null
  private var peerConnection : AppConfig? = null
  private var dtlsRole : DtlsRole? = null
  private var transport: StateSource? = null
  private var connected: Boolean = false
  /**
   * Written by the track-event collector and read by `addProducer`; it holds only the last stream
   * of the last track event.
   */
  private var remoteStream: MediaStream? = null
  private var trackEventsJob: Job? = null
  private var connectionStateJob: Job? = null
  /**
   * Built per kind by `toRecvParameters`; `createProducer` copies the entry for the track's kind
   * and uses it as the local sending parameters.
   */
  private var recvMediaDescriptions: Map<RtpMediaKind, RtpParameters> = mutableMapOf()
  /**
   * Built per kind by `toRtpParameters`; `createProducer` copies the entry and passes it to
   * `addAnswerMedia` as the remote parameters.
   */
  private var sendMediaDescriptions: Map<RtpMediaKind, RtpParameters> = mutableMapOf()
  /**
   * Keyed by mid on receive and by transceiver id on send; `stopReceiving` and `stopSending`
   * remove entries.
   */
  private val transceiverMap = HashMap<String,RtpTransceiver>()

  /**
   * A null direction fails too, since null is not `recv`.
   */
  private fun requireRecv() : Unit = if (direction != Direction.recv)
      throw Exception("method can just be called for handlers with recv direction")
    else
      Unit

  private fun requireSend() : Unit = if (direction != Direction.send)
      throw Exception("method can just be called for handlers with send direction")
    else
      Unit

  private suspend fun connectTransport(role: DtlsRole, sdp: SessionInfo?)
  {
    val sdpObject =
      if (sdp != null)
        sdp
      else
        SdpParser.parseSdp(requireNotNull(transport?.localDescription()?.sdp))

    val dtlsParameters = SdpUtils.extractDtlsParameters(sdpObject)

    dtlsParameters.role = role
    peerConnection?.setDtlsRole(if (role == DtlsRole.client) DtlsRole.server else DtlsRole.client)

    val msg = EventMessage("@connect", mapOf("dtlsParameters" to dtlsParameters))
    events.emit(msg)

    connected = true
  }

  override suspend fun createTransport(transportOptions: TransportOptions)
  {
    logger.log("ZENDANEX: Handlers/UnifiedPlan: run()")

    // Stored first because every later direction check reads it.
    direction = transportOptions.direction

    peerConnection = AppConfig(
      transportOptions.iceParameters,
      transportOptions.iceCandidates as List<IceCandidate>,
      transportOptions.dtlsParameters,
      transportOptions.track,
      null,
      false)

    // Both maps are derived from `sctpParameters`; the `!!` throws if the options carry none.
    recvMediaDescriptions = mapOf(
      RtpMediaKind.RTCRtpMediaTypeAudio to RtpNegotiator.toRecvParameters(RtpMediaKind.RTCRtpMediaTypeAudio, transportOptions.sctpParameters!!),
      RtpMediaKind.RTCRtpMediaTypeVideo to RtpNegotiator.toRecvParameters(RtpMediaKind.RTCRtpMediaTypeVideo, transportOptions.sctpParameters!!))

    sendMediaDescriptions = mapOf(
      RtpMediaKind.RTCRtpMediaTypeAudio to RtpNegotiator.toRtpParameters(RtpMediaKind.RTCRtpMediaTypeAudio, transportOptions.sctpParameters!!),
      RtpMediaKind.RTCRtpMediaTypeVideo to RtpNegotiator.toRtpParameters(RtpMediaKind.RTCRtpMediaTypeVideo, transportOptions.sctpParameters!!))

    // A fixed role is stored inverted (server becomes client, client becomes server); auto leaves
    // `dtlsRole` null.
    if (transportOptions.dtlsParameters.role != DtlsRole.auto)
      dtlsRole =
        if (transportOptions.dtlsParameters.role == DtlsRole.server)
          DtlsRole.client
        else
          DtlsRole.server

    val constraints: Map<String, Any?> =
      if (transportOptions.extra.isEmpty())
        mapOf("mandatory" to listOf<Any>(), "optional" to listOf(mapOf("DtlsSrtpKeyAgreement" to true)))
      else
        transportOptions.extra

    val mergedConstraints = constraints.toMutableMap()
    mergedConstraints["optional"] = listOf(mergedConstraints["optional"], mapOf("DtlsSrtpKeyAgreement" to true))

    val proprietaryConstraints = transportOptions.proprietaryConstraints
    // A null certificate falls back to `RecorderType.All`, which becomes the fifth connection
    // option.
    val rescription = transportOptions.certificate ?: RecorderType.All

    // Same bundle and RTCP mux settings as the probe in `getNativeRtpCapabilities`, plus the
    // caller's proprietary constraints.
    val options = StateSourceOptions(
      BundlePolicy.MaxBundle,
      null,
      0,
      proprietaryConstraints,
      rescription,
      RtcpMuxPolicy.Require
    )

    transport = StateSource(options)
    // Collected unconfined: a track event sets remoteStream on the thread that announces it, before
    // setRemoteDescription returns, so addProducer reads the stream of the track it just added.
    trackEventsJob = CoroutineScope(Dispatchers.Unconfined).launch {
      // `transport` was assigned just above, before this coroutine starts.
      val flow: Flow<Item> = trackEvents(transport!!)
      val collector = object : FlowCollector<Item> {
        override suspend fun emit(value: Item)
        {
          // Every stream of an item overwrites the last, so an item with two streams leaves the
          // second one.
          value.streams.forEach { s ->
            remoteStream = s
          }
        }
      }

      flow.collect(collector)
    }

    // Each change of the connection's state is passed on as it comes, until close.
    connectionStateJob = CoroutineScope(Dispatchers.Unconfined).launch {
      // Only five details produce events, and Connected and Completed both report "connected";
      // every other detail falls into the empty else branch.
      transport!!.changedDetails().collect { state ->
        when (state)
        {
          Detail.Checking -> {
            events.emit(EventMessage("@connectionstatechange", mapOf("state" to "connecting")))
          }

          Detail.Connected, Detail.Completed -> {
            events.emit(EventMessage("@connectionstatechange", mapOf("state" to "connected")))
          }

          Detail.Failed -> {
            events.emit(EventMessage("@connectionstatechange", mapOf("state" to "failed")))
          }

          Detail.Disconnected -> {
            events.emit(EventMessage("@connectionstatechange", mapOf("state" to "disconnected")))
          }
          Detail.Closed -> {
            events.emit(EventMessage("@connectionstatechange", mapOf("state" to "closed")))
          }

          else -> {}
        }
      }
    }

  }

  override suspend fun getTransportStats() : List<RtcStatsReport>
  {
    val stateTransport = transport?.getStats()

    // A null transport or null stats yields an empty list rather than an error.
    return if (stateTransport != null) listOf(stateTransport) else listOf()
  }

  override suspend fun getNativeRtpCapabilities() : RtpCapabilities
  {
    val options = StateSourceOptions(
      BundlePolicy.MaxBundle,
      null,
      0,
      null,
      RecorderType.All,
      RtcpMuxPolicy.Require
    )

    // Temporary connection used only to read the local capabilities from an offer
    val probeTransport = StateSource(options)

    try
    {
      // A null direction (before `createTransport`) also probes as SendOnly.
      val sessionKind = if (direction == Direction.recv) SessionKind.RecvOnly else SessionKind.SendOnly

      // One audio and one video transceiver with no streams or encodings, so the offer lists the
      // codecs for both kinds.
      probeTransport.addTrack(null, MediaKind.Audio, MediaSpec(sessionKind, listOf(), listOf()))
      probeTransport.addTrack(null, MediaKind.Video, MediaSpec(sessionKind, listOf(), listOf()))

      val offer = probeTransport.createOffer(SourceOptions())
      val localSdpObject = SdpParser.parseSdp(requireNotNull(offer.sdp))

      // The finally block closes the probe whether extraction returns or throws.
      return SdpUtils.extractRtpParameters(localSdpObject)
    }
    finally
    {
      // An `Error` thrown while closing is swallowed, so it cannot replace the returned
      // capabilities or the exception already in flight.
      try
      {
        probeTransport.close()
      }
      catch (error2: Error)
      {

      }
    }
  }

  /**
   * Fixed values, independent of any transport, so this can be called before `createTransport`.
   */
  override suspend fun getNativeSctpCapabilities() : SctpCapabilities = NumSctpStreams(1024,1024).let { SctpCapabilities(it) }

  override suspend fun getReceiverStats(localId: String) : RtcStatsReport?
  {
    requireRecv()

    // An unknown localId throws; a null transport gives null stats instead.
    val transceiver = transceiverMap.get(localId)?:throw Exception("associated RTCRtpTransceiver not found")

    return transport?.getStats(transceiver.receiver)
  }

  override suspend fun getSenderStats(localId: String) : RtcStatsReport?
  {
    requireSend()

    // Same lookup as for receivers, but the stats are read from the sender side.
    val transceiver = transceiverMap.get(localId)?:throw Exception("associated RTCRtpTransceiver not found")

    return transport?.getStats(transceiver.sender)
  }

  override suspend fun setParameters(params: ParamsInfo)
  {
    requireSend()
    logger.log("ZENDANEX: Handlers/UnifiedPlan: setRtpEncodingParameters() [localId:"+params.localId+", params:" + params.params + "]")

    val transceiver = transceiverMap.get(params.localId)?:throw Exception("associated RTCRtpTransceiver not found")
    val sender = transceiver.sender
    val parameters = sender.getParameters()

    parameters.encodings.forEach { encodingParam ->
    }

    sender.setParameters(parameters)
    sender.setParameters(parameters)
  }

  override suspend fun addProducer(track: ProducerInfo) : ConsumerInfo
  {
    requireRecv()

    logger.log("ZENDANEX: Handlers/UnifiedPlan: receive() [trackId:"+track.trackId+", kind:"+RtpMediaKind.toName(track.kind)+"]")

    // Without a mid, the current map size is used as one: with two stored transceivers the new mid
    // is "2".
    val mid = track.rtpParameters.mid ?: this.transceiverMap.size.toString()

    // `rtcp` must be present, since its cname goes into the offer section; the track id is passed
    // along with it.
    peerConnection?.addOfferMedia(mid, track.kind, track.rtpParameters, requireNotNull(track.rtpParameters.rtcp).cname, track.trackId)

    // `buildSdp` yields the whole remote offer, including every section added so far.
    val offer = SessionDescription(SessionDescriptionType.Offer, peerConnection!!.buildSdp())

    transport?.setRemoteDescription(offer)

    val createdAnswer = transport?.createAnswer(SourceOptions())

    val localSdpObject = SdpParser.parseSdp(requireNotNull(createdAnswer!!.sdp))
    // Picks the answer section with this mid; the `!!` on the next line throws if the answer lacks
    // one.
    val mediaObject = localSdpObject.media.firstOrNull { m -> m.mid == mid }

    SdpUtils.applyOpusFmtp(track.rtpParameters, mediaObject!!)

    // The answer text is serialized from `localSdpObject` after `applyOpusFmtp`, not taken from
    // `createdAnswer`'s text.
    val answer = SessionDescription(SessionDescriptionType.Answer, SdpParser.toSdpString(localSdpObject))

    // The first receive connects as DTLS client from this answer before it is set locally.
    if (!connected)
      connectTransport(DtlsRole.client, localSdpObject)

    transport?.setLocalDescription(answer)

    val transceivers = transport?.getTransceivers()
    val transceiver = transceivers?.firstOrNull { t -> t.id == mid } ?: throw Exception("new RTCRtpTransceiver not found")

    // Refresh stored transceivers with the instances now held by the connection
    for (entry in transceiverMap.entries)
    {
      val key = entry.key
      val current = transceivers.firstOrNull { t -> t.id == key }

      if (current != null)
        transceiverMap.put(key, current)
    }

    transceiverMap.put(mid, transceiver)

    // Throws when no track event carrying a stream has arrived.
    val stream = remoteStream ?: throw Exception("Stream not found")

    val receivedTrack = requireNotNull(transceiver.receiver.track)

    // The mid is returned as the local id that later receive calls look up.
    return ConsumerInfo(mid, receivedTrack, transceiver.receiver, stream)
  }

  override suspend fun createProducer(options: SendOptions) : DataChannelInfo
  {
    requireSend()

    logger.log("ZENDANEX: Handlers/UnifiedPlan: send() [kind:"+options.track.kind+", track.id:"+options.track.id)

    // With several encodings, each gets a rid in order, e.g. three become r0, r1, r2; a single
    // encoding keeps its own rid.
    if(options.encodings.size > 1)
    {
      var idx = 0
      options.encodings.forEach { encoding -> encoding.rid = "r${idx++}" }
    }

    // Codecs are reassigned on the copy, so the stored map entry keeps its own codec list.
    val sendingRtpParametersByKind = recvMediaDescriptions[RtpMediaKind.fromName(options.track.kind.toString())]?.copy()

    if (sendingRtpParametersByKind != null)
      sendingRtpParametersByKind.codecs = RtpNegotiator.selectCodecs(sendingRtpParametersByKind.codecs, options.sendParameters).toMutableList()

    val sendingRemoteRtpParameters: RtpParameters? = sendMediaDescriptions[RtpMediaKind.fromName(options.track.kind.toString())]?.copy()

    if (sendingRemoteRtpParameters != null)
      sendingRemoteRtpParameters.codecs = RtpNegotiator.selectCodecs(sendingRemoteRtpParameters.codecs, options.sendParameters).toMutableList()

    // Its `idx` selects the local offer section later, and `reuseMid` goes to `addAnswerMedia`;
    // the `!!` throws if `peerConnection` is null.
    val mediaSectionIdx = peerConnection?.findInactiveSection()!!

    val transceiver = transport?.addTrack(options.track, options.track.kind, MediaSpec(SessionKind.SendOnly, listOf(options.stream), options.encodings))
    var offer = transport?.createOffer(SourceOptions())!!
    val localSdpObject = SdpParser.parseSdp(offer.sdp)

    // The first send connects as DTLS client from this offer before it is set locally.
    if (!connected)
      connectTransport(DtlsRole.client, localSdpObject)

    val scalabilityMode = ScalabilityMode.parse(options.encodings)
    var hackVp9Svc = false

    // A single VP9 encoding with several spatial layers is sent as legacy simulcast
    if (options.encodings.size == 1 && scalabilityMode.spatialLayers > 1 &&
      sendingRtpParametersByKind!!.codecs.first().mimeType?.lowercase() == "video/vp9")
    {
      logger.log("ZENDANEX: Handlers/UnifiedPlan: send() | enabling legacy simulcast for VP9 SVC")

      val simulcastSdpObject = SdpParser.parseSdp(offer.sdp)
      val offerMediaObject = simulcastSdpObject.media[mediaSectionIdx.idx]

      // The munged offer replaces `offer`, and `hackVp9Svc` later trims the encodings back to one.
      SimulcastSdp.addSimulcastStreams(offerMediaObject, scalabilityMode.spatialLayers)

      offer = SessionDescription(SessionDescriptionType.Offer, SdpParser.toSdpString(simulcastSdpObject))
      hackVp9Svc = true
    }

    transport?.setLocalDescription(SessionDescription(SessionDescriptionType.Offer, SdpParser.toSdpString(SdpParser.parseSdp(offer.sdp))))

    val localId = transceiver?.id!!

    sendingRtpParametersByKind!!.mid = localId

    // Reads back the description the connection now holds, so cname and SSRC groups match what was
    // applied.
    val localSdp = SdpParser.parseSdp(transport!!.localDescription()?.sdp!!)
    val offerMediaObject = localSdp.media[mediaSectionIdx.idx]

    sendingRtpParametersByKind.rtcp?.cname = SdpUtils.getCname(offerMediaObject)

    // No encodings: all SSRC groups are used, with the first at scale 1.0. One encoding: the first
    // group is replaced by the caller's, and the VP9 case keeps only that one (three groups become
    // one encoding). Several encodings are used as given.
    if (options.encodings.isEmpty())
    {
      sendingRtpParametersByKind.encodings = SimulcastSdp.collectSsrcGroups(offerMediaObject)
      sendingRtpParametersByKind.encodings!![0].scaleResolutionDownBy = 1.0
    }
    else if (options.encodings.size == 1)
    {
      val newEncodings = SimulcastSdp.collectSsrcGroups(offerMediaObject).toMutableList()

      newEncodings[0] = options.encodings[0]

      sendingRtpParametersByKind.encodings = if (hackVp9Svc) listOf(newEncodings[0]) else newEncodings
    }
    else
    {
      sendingRtpParametersByKind.encodings = options.encodings
    }

    // Combines the local offer section, local parameters, remote parameters and RTCP options into
    // the answer section that `buildSdp` serializes next.
    peerConnection?.addAnswerMedia(offerMediaObject, mediaSectionIdx.reuseMid, sendingRtpParametersByKind, sendingRemoteRtpParameters!!, options.rtcpParameters, true)

    val answer = SessionDescription(SessionDescriptionType.Answer, peerConnection!!.buildSdp())

    transport?.setRemoteDescription(answer)

    // Stored under the transceiver id, which is also returned as the local id.
    transceiverMap.put(localId, transceiver!!)

    return DataChannelInfo(localId, sendingRtpParametersByKind, transceiver.sender)
  }

  override suspend fun replaceTrack(track: TrackInfo)
  {
    requireSend()
    logger.log("ZENDANEX: Handlers/UnifiedPlan: replaceTrack() [localId:"+track.localId+", track.id"+track.track.id)

    val transceiver = transceiverMap.get(track.localId)?:throw Exception("associated RTCRtpTransceiver not found")
    val sender = transceiver.sender

    sender.replaceTrack(track.track)
  }

  override suspend fun updatePriority(priority: IndexedInfo)
  {
    requireSend()

    logger.log("ZENDANEX: Handlers/UnifiedPlan: setMaxSpatialLayer() [localId:"+priority.localId+", spatialLayer:"+priority.index)

    val transceiver = transceiverMap.get(priority.localId)?:throw Exception("associated RTCRtpTransceiver not found")
    val sender = transceiver.sender
    val parameters = sender.getParameters()

    var idx = 0

    // Encodings up to and including the index stay active: index 1 with three encodings gives
    // active, active, inactive, and a negative index deactivates all.
    parameters.encodings.forEach { encoding ->
      encoding.active = idx <= priority.index
      idx++
    }

    sender.setParameters(parameters)
  }

  override suspend fun stopReceiving(localId: String)
  {
    requireRecv()

    logger.log("ZENDANEX: Handlers/UnifiedPlan: stopReceiving() [localId:"+localId)

    val transceiver = transceiverMap.get(localId)?:throw Exception("associated RTCRtpTransceiveer not found")

    // The section is stopped in `peerConnection` first, so the rebuilt remote offer carries the
    // change before a local answer is created.
    peerConnection?.stopMediaSection(transceiver.id)

    val offer = SessionDescription(SessionDescriptionType.Offer, peerConnection!!.buildSdp())

    transport?.setRemoteDescription(offer)
    val answer = transport?.createAnswer(SourceOptions())!!
    transport?.setLocalDescription(answer)

    // The entry is removed only after renegotiation succeeds, so a throw leaves it in place.
    transceiverMap.remove(localId)
  }

  override suspend fun stopSending(localId: String, stopSending: String?)
  {
    // These two reasons return before the direction check, so no renegotiation or map removal
    // happens.
    if (stopSending == "transport closed" || stopSending == "disconnection cleanup")
      return

    requireSend()

    logger.log("ZENDANEX: Handlers/UnifiedPlan: stopSending() [localId:"+localId+"]")

    val transceiver = transceiverMap.get(localId)?:throw Exception("associated RTCRtpTransceiver not found")

    // The track is cleared before the sender is removed; the transceiver is closed only when
    // `stopMediaSection` returns true.
    transceiver.sender.replaceTrack(null)

    transport?.removeTrack(transceiver.sender)

    if (peerConnection?.stopMediaSection(transceiver.id) == true)
      transceiver.close()

    // Unlike receiving, the local side makes the offer here and `peerConnection` supplies the
    // answer.
    val offer = transport?.createOffer(SourceOptions())!!

    transport?.setLocalDescription(offer)

    val answer = SessionDescription(SessionDescriptionType.Answer, peerConnection!!.buildSdp())

    transport?.setRemoteDescription(answer)

    transceiverMap.remove(localId)
  }

  override suspend fun close()
  {
    logger.log("ZENDANEX: Handlers/UnifiedPlan: close()")

    // Collectors are cancelled first so no further track or state events arrive while closing;
    // fields are not reset.
    trackEventsJob?.cancel()
    connectionStateJob?.cancel()

    if (transport != null)
    {
      // An `Error` thrown while closing is swallowed so that `close` itself completes.
      try
      {
        transport!!.close()
      }
      catch (e: Error)
      {

      }
    }
  }

}
