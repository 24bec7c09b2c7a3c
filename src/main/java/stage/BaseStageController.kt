/*
 * Abstract stage controller that reads stage status from its session and keeps an ordered,
 * duplicate-free list of StageAccessListener objects for stage events. Each lifecycle override
 * names ParticipantLifecycleListener in its super call, so that interface's implementation runs
 * rather than another supertype's. Subclasses supply items, and finishStage ends the stage through
 * cleanup.
 */
package stage

import dyte.room.participants.ContentRequest
import kotlinx.coroutines.CoroutineScope
import app.zendanex.StageStatus
import room.state.payload.WebSocketJoinRoomModel
import app.meeting.BaseController
import controller.ParticipantLifecycleListener
import app.callbacks.StageAccessListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Base for stage controllers. Lifecycle callbacks fall back to the
 * default implementations of [ParticipantLifecycleListener].
 */
abstract class BaseStageController(
    private val session: ContentRequest,
    protected val scope: CoroutineScope
) : BaseController(), StageService, ParticipantLifecycleListener {

    override fun start() {
        super<ParticipantLifecycleListener>.start()
    }

    override fun stop() {
        super<ParticipantLifecycleListener>.stop()
    }

    override fun handleEvent(event: WebSocketJoinRoomModel) {
        super<ParticipantLifecycleListener>.handleEvent(event)
    }

    override fun pause() {
        super<ParticipantLifecycleListener>.pause()
    }

    override fun resume() {
        super<ParticipantLifecycleListener>.resume()
    }

    /**
     * Read from the session on every call; nothing is cached here.
     */
    fun getState(): StageStatus  = session.stageStatus

    override fun release() {
        super<ParticipantLifecycleListener>.release()
    }

    override fun close() {
        super<ParticipantLifecycleListener>.close()
    }

    abstract val items : List<*>

    fun finishStage () = cleanup()

    /**
     * Copy-on-write, so each notification walks a snapshot, and a listener may add or remove
     * listeners during dispatch without breaking the loop.
     */
    private val listeners = CopyOnWriteArrayList<StageAccessListener>()

    fun addListener(listener: StageAccessListener) {
        // The contains check stops a listener that is registered twice from being notified twice.
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: StageAccessListener) {
        // Removing a listener that was never registered does nothing.
        listeners.remove(listener)
    }

    /** Hands a stage event to each listener, in the order they were added. */
    fun notifyListeners(event: StageAccessListener.() -> Unit) {
        // A listener that throws ends the loop, so later listeners miss that event.
        for (listener in listeners) listener.event()
    }

    /** [notifyListeners] in the form the socket-service stage writes. */
    fun dispatchEvent(event: (StageAccessListener) -> Unit) = notifyListeners(event)

    override fun attach() {
        super<ParticipantLifecycleListener>.attach()
    }

    override fun detach() {
        super<ParticipantLifecycleListener>.detach()
    }
}
