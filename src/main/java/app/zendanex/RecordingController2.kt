/*
 * Turns recording broadcasts from the socket service into the base controller's recording
 * callbacks. Nothing reacts until onRelease registers the three listeners, one per event id. Each
 * listener decodes the payload, ignores the decoded value, type and peer, and calls one callback,
 * so a payload that fails to decode is logged instead of acted on.
 */
package app.zendanex

import kotlinx.coroutines.CoroutineScope
import app.network3.ApiClient
import dyte.telemetry.TelemetryLogger
import socket.room.ActiveRecording as RecordingEvent
import socket2.SocketEventType
import socket2.SocketMessageListener
import socket2.SockratesSocketService

internal class RecordingController2(
    apiClient: ApiClient,
    permittedRecording: Boolean,
    private val socket: SockratesSocketService,
    scope: CoroutineScope
) : RecordingController(apiClient, permittedRecording, scope) {

    private val startedListener = object : SocketMessageListener {
        override fun onMessage(type: Int, peer: String?, message: ByteArray?) {
            try {
                // A null message skips decoding but still reaches onRecordingPeerJoined, while a
                // non-null one that throws while decoding jumps to the catch, so the callback is
                // skipped.
                message?.let { RecordingEvent.ADAPTER.decode(it) }
                onRecordingPeerJoined()
            } catch (e: Exception) {
                TelemetryLogger.error("RecordingController: Error in recording started broadcast $e")
            }
        }
    }

    private val stoppedListener = object : SocketMessageListener {
        override fun onMessage(type: Int, peer: String?, message: ByteArray?) {
            try {
                message?.let { RecordingEvent.ADAPTER.decode(it) }
                onRecordingPeerLeft()
            } catch (e: Exception) {
                TelemetryLogger.error("RecordingController: Error in recording stopped broadcast $e")
            }
        }
    }

    private val pausedListener = object : SocketMessageListener {
        override fun onMessage(type: Int, peer: String?, message: ByteArray?) {
            try {
                message?.let { RecordingEvent.ADAPTER.decode(it) }
                onRecordingPaused()
            } catch (e: Exception) {
                TelemetryLogger.error("RecordingController: Error in recording paused broadcast $e")
            }
        }
    }

    /**
     * Registers all three listeners against their event ids; until this runs, no broadcast reaches
     * the callbacks.
     */
    override fun onRelease() {
        TelemetryLogger.debug("AcmeRecording::using socket-service-recording::")
        socket.addListener(SocketEventType.Recording.RECORDING_STARTED.id, startedListener)
        socket.addListener(SocketEventType.Recording.RECORDING_STOPPED.id, stoppedListener)
        socket.addListener(SocketEventType.Recording.RECORDING_PAUSED.id, pausedListener)
    }
}
