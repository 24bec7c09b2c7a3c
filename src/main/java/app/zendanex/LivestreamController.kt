package app.zendanex

import app.meeting.Result
import app.network3.AnalyticsTracker
import dyte.telemetry.TelemetryLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import socket.livestreaming.LiveStreamingEvent
import socket2.SocketEvent
import socket2.SocketMessageListener
import socket2.SocketService

/**
 * The meeting's livestream: the one [MediaController2] and [LiveStreamController]. A livestream
 * room's join (startMedia, and onRoomJoined on the hive edge)
 * reads the meeting's active livestream; stopMedia starts the livestream and resetMedia stops it
 * (LiveStreamHelper's startStream and stopStream), both refused without the livestream right. The room
 * sends each change of the livestream to every participant (a LiveStreamingEvent whose status is a
 * [LivestreamState] name), and each change of state goes to the room's livestream listeners.
 */
internal class LivestreamController(
    private val api: AnalyticsTracker,
    private val permitted: Boolean,
    roomName: String,
    socket: SocketService,
    private val events: RoomSocketHandler,
    private val scope: CoroutineScope,
) : MediaController2, LiveStreamController {

    @Volatile
    private var data = LivestreamData(null, roomName, LivestreamState.IDLE, 0)

    init {
        socket.addListener(SocketEvent.LIVESTREAMING_EVENT.id, object : SocketMessageListener {
            override fun onMessage(type: Int, peer: String?, message: ByteArray?) {
                val event = message?.let { LiveStreamingEvent.ADAPTER.decode(it) } ?: return
                val state = LivestreamState.entries.firstOrNull { it.name == event.status } ?: return
                update(state, event.playback_url.ifEmpty { null })
            }
        })
    }

    override fun getState(): LivestreamData = data

    /** A livestream room's join on the room node: the meeting's active livestream, if any. */
    override suspend fun startMedia(): Any {
        return sync()
    }

    /** A livestream room's join on the hive edge. */
    override fun onRoomJoined() {
        scope.launch { sync() }
    }

    /** Starts the meeting's livestream; the room then tells every participant that it is live. */
    override suspend fun stopMedia(): Any {
        if (!permitted) return Result.Failure(UnsupportedOperationException("Not permitted to start the livestream"))
        return ask(LivestreamState.STARTING, null, "start") { api.startLivestream() }
    }

    /** Stops the meeting's livestream; the room then tells every participant that it stopped. */
    override suspend fun resetMedia(): Any {
        if (!permitted) return Result.Failure(UnsupportedOperationException("Not permitted to stop the livestream"))
        return ask(LivestreamState.STOPPING, data.liveStreamUrl, "stop") { api.stopLivestream() }
    }

    /** Shows [pending] while the server is asked; a refusal is logged and the state goes back to what it was. */
    private suspend fun ask(pending: LivestreamState, url: String?, action: String, call: suspend () -> Unit): Any {
        val before = data.state
        update(pending, url)
        return try {
            call()
            Result.Success(Unit)
        } catch (e: Exception) {
            TelemetryLogger.errorWithCause("LivestreamController::$action", e)
            update(before, data.liveStreamUrl)
            Result.Failure(e)
        }
    }

    private suspend fun sync(): Any {
        val url = try {
            api.getActiveLivestreamUrl()
        } catch (e: Exception) {
            TelemetryLogger.errorWithCause("LivestreamController::sync", e)
            return Result.Failure(e)
        }
        update(if (url == null) LivestreamState.IDLE else LivestreamState.LIVE, url)
        return Result.Success(Unit)
    }

    /** The room's livestream listeners hear of a change by the event whose callback names it (a stop: onStopped). */
    private fun update(state: LivestreamState, url: String?) {
        data = data.copy(liveStreamUrl = url, state = state)
        when (state) {
            LivestreamState.STARTING -> events.onStateChange(LivestreamEvent.Starting)
            LivestreamState.LIVE -> events.onStateChange(LivestreamEvent.Started)
            LivestreamState.STOPPING -> events.onStateChange(LivestreamEvent.Stopping)
            LivestreamState.STOPPED -> events.onStateChange(LivestreamEvent.Connected)
            else -> {}
        }
    }
}
