/*
 * Tracks the lifecycle state of a recording and offers start and stop operations that go through
 * an ApiClient, gated by one permission flag fixed at construction. Every change to the private
 * state passes through a single setter that sends onStateChanged to all registered
 * ConnectionStateListeners, so the stored state and the notifications stay in step. start moves
 * the state to STARTING and keeps the RecordingInfo the API returns. The move to RECORDING comes
 * only from a subclass calling onRecordingPeerJoined, and stop can succeed only from RECORDING.
 * Subclasses drive the other transitions through the protected peer and pause hooks, and they
 * supply onRelease.
 */
package app.zendanex

import app.callbacks.ConnectionStateListener
import app.meeting.ChatException
import app.meeting.RecordingError as ErrorCode
import app.meeting.Result
import app.meeting.BaseController
import kotlinx.coroutines.CoroutineScope
import dyte.telemetry.TelemetryLogger
import app.permissions.RecordingInfo
import app.network3.ApiClient
import java.util.concurrent.CopyOnWriteArrayList

internal abstract class RecordingController(private val apiClient: ApiClient, private val permitted: Boolean, protected val scope: CoroutineScope) : BaseController() {
    private lateinit var recordingInfo: RecordingInfo
    /**
     * A copy-on-write list lets a listener added or removed during notifyListeners leave the
     * running loop undisturbed, because each loop iterates over a snapshot.
     */
    private val listeners = CopyOnWriteArrayList<ConnectionStateListener>()

    /**
     * Duplicates are ignored, so each listener gets every callback at most once per notification.
     */
    fun addListener(listener: ConnectionStateListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: ConnectionStateListener) {
        listeners.remove(listener)
    }

    private fun notifyListeners(event: (ConnectionStateListener) -> Unit) {
        for (listener in listeners) event(listener)
    }

    // Every assignment notifies the listeners of the new state
    private var recordingState = RecordingState.IDLE
        set(value) {
            field = value
            notifyListeners { it.onStateChanged(recordingState) }
        }

    open val state: RecordingState
        get() = recordingState

    /**
     * Each notifier maps an event to one listener callback. PeerLeftNotifier and PausedNotifier
     * both call onReset, so listeners can tell the two apart only through the onStateChanged call
     * that comes before it.
     */
    private object PeerLeftNotifier {
        fun notifyListener(listener: ConnectionStateListener) {
            listener.onReset()
        }
    }

    private object PausedNotifier {
        fun notifyListener(listener: ConnectionStateListener) {
            listener.onReset()
        }
    }

    private object PeerJoinedNotifier {
        fun notifyListener(listener: ConnectionStateListener) {
            listener.onConnecting()
        }
    }

    /**
     * The state becomes STARTING before the suspending API call, so listeners see it while the
     * call is in flight. On failure the state falls back to IDLE, listeners get onException, and
     * the caller gets a failure. On success the state stays at STARTING.
     */
    open suspend fun start(): Result<Unit> {
        TelemetryLogger.debug("NimboRecording::start::")
        return if (permitted) {
            try {
                recordingState = RecordingState.STARTING
                recordingInfo = apiClient.startRecording()
                Result.Success(Unit)
            } catch (exception: Exception) {
                TelemetryLogger.errorWithCause("RecordingController::start", exception)
                recordingState = RecordingState.IDLE
                notifyListeners { it.onException(exception) }
                Result.Failure(ChatException(ErrorCode.Recording_Start_Exception, exception.message ?: "Unknown exception occurs"))
            }
        } else {
            TelemetryLogger.info("NimboRecording::start::not_permitted")
            Result.Failure(ChatException(ErrorCode.Record_Permission_Not_Given))
        }
    }

    /**
     * Only a RECORDING state can be stopped. Any other state returns No_Active_Recording_Found
     * without calling the API.
     */
    open suspend fun stop(): Result<Unit> {
        TelemetryLogger.debug("NimboRecording::stop::")
        return if (permitted) {
            when (recordingState) {
                RecordingState.RECORDING -> {
                    try {
                        // Only start assigns recordingInfo, so if recording began without start on
                        // this instance, the active recording id is fetched from the API first.
                        if (!::recordingInfo.isInitialized) {
                            recordingInfo = apiClient.getActiveRecordingId()
                        }
                        // The fetch above suspends, and a hook may change the state in the
                        // meantime, so the state is checked again before stopping.
                        if (recordingState != RecordingState.RECORDING) {
                            return Result.Failure(ChatException(ErrorCode.No_Active_Recording_Found))
                        }
                        recordingState = RecordingState.STOPPING
                        apiClient.stopRecording(recordingInfo)
                        recordingState = RecordingState.IDLE
                        Result.Success(Unit)
                    } catch (exception: Exception) {
                        TelemetryLogger.errorWithCause("NimboRecording::stop", exception)
                        // A failed stop puts the state back to RECORDING, so stop can be called
                        // again.
                        recordingState = RecordingState.RECORDING
                        notifyListeners { it.onException(exception) }
                        Result.Failure(ChatException(ErrorCode.Recording_Stop_Exception, exception.message ?: "Unknown exception occurs"))
                    }
                }
                else -> {
                    Result.Failure(ChatException(ErrorCode.No_Active_Recording_Found))
                }
            }
        } else {
            TelemetryLogger.info("NimboRecording::stop::not_permitted")
            Result.Failure(ChatException(ErrorCode.Record_Permission_Not_Given))
        }
    }

    /**
     * Listeners first get onStateChanged(RECORDING) from the setter and then onConnecting.
     */
    protected fun onRecordingPeerJoined() {
        TelemetryLogger.info("NimboRecording::onRecordingPeerJoined::")
        recordingState = RecordingState.RECORDING
        notifyListeners(PeerJoinedNotifier::notifyListener)
    }

    /**
     * Listeners first get onStateChanged(IDLE) and then onReset.
     */
    protected fun onRecordingPeerLeft() {
        TelemetryLogger.info("NimboRecording::onRecordingPeerLeft::")
        recordingState = RecordingState.IDLE
        notifyListeners(PeerLeftNotifier::notifyListener)
    }

    abstract fun onRelease()

    /**
     * Release only delegates to the subclass's onRelease. The listeners and the state are left as
     * they are.
     */
    fun release() {
        onRelease()
    }

    /**
     * Listeners first get onStateChanged(PAUSED) and then the same onReset that a peer leaving
     * produces.
     */
    protected fun onRecordingPaused() {
        TelemetryLogger.info("NimboRecording::onRecordingPaused::")
        recordingState = RecordingState.PAUSED
        notifyListeners(PausedNotifier::notifyListener)
    }
}
