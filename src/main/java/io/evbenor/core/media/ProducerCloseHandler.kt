/*
 * Collects a producer's hive events and acts only on "close" and "trackended". A close carrying
 * data sends its offer SDP and reply callback through sendProducerClose while holding the
 * session's transport mutex; a close without data skips that send. Both close paths then remove
 * the producer entry keyed by kind.toString() and run onClosed.
 */
package io.evbenor.core.media

import app.media2.ProducerKind
import webrtc.SessionDescription
import dyte.telemetry.TelemetryLogger
import hive.HiveEvent
import hive.HiveProducer
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.withLock

/** Handles a producer's "close" and "trackended" events. */
internal class ProducerCloseHandler(
    private val producer: HiveProducer,
    private val session: MediaSession,
    private val kind: ProducerKind,
    private val onClosed: () -> Unit,
) : FlowCollector<HiveEvent> {
    override suspend fun emit(value: HiveEvent) = handleSignal(value)

    @Suppress("UNCHECKED_CAST")
    private suspend fun handleSignal(event: HiveEvent) {
        when (event.name) {
            "close" -> {
                if (event.data == null) {
                    // closed without renegotiation data: only clean up
                    session.producers.remove(kind.toString())
                    onClosed()
                    return
                }
                // If data is not a map, or offerSdp or callback is missing or mistyped, these
                // casts throw, leaving the producer in the map and onClosed uncalled.
                val data = event.data as Map<String, Any?>
                val offerSdp = data["offerSdp"] as SessionDescription
                val callback = data["callback"] as (suspend (SessionDescription) -> Any)
                // The as? cast turns a missing or non-string reason into the default text instead
                // of throwing.
                val reason =
                    data["reason"] as? String ?: "Reason not provided peepoSad"
                val msg = "DyteHive: Producer Id = ${producer.id} closed with reason: $reason"
                TelemetryLogger.debug(msg)
                // serialized under the session mutex
                session.transportMutex.withLock {
                    session.sendProducerClose(kind, producer, offerSdp, callback)
                }
                session.producers.remove(kind.toString())
                onClosed()
            }

            "trackended" -> {
                TelemetryLogger.debug("DyteHive: Producer Trackended for $kind")
                // Camera and microphone only log here; any other kind runs onClosed but stays in
                // producers.
                if (kind == ProducerKind.CAM || kind == ProducerKind.MIC) return
                onClosed()
            }
        }
    }
}
