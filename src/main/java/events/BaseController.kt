package events

import base.ParticipantLifecycleListener
import app.listeners.HiveEventListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The meeting's internal events emitter: passes room decisions (waitlist answers, refresh) to the
 * controllers listening, in the order they were added.
 */
open class BaseController : app.meeting.BaseController() {
    private val listeners = CopyOnWriteArrayList<HiveEventListener>()

    /** Adds a controller that acts on the room decisions (the hive room joins once let in). */
    internal fun addListener(listener: HiveEventListener) {
        listeners.add(listener)
    }

    internal fun notifyListeners(event: (HiveEventListener) -> Unit) {
        for (listener in listeners) event(listener)
    }

    private val lifecycleListeners = CopyOnWriteArrayList<ParticipantLifecycleListener>()

    /** Adds a listener of the room's joins and state (the plugins' join store). */
    fun emit(listener: ParticipantLifecycleListener) {
        lifecycleListeners.add(listener)
    }

    /** Tells the room-lifecycle listeners (added by [emit]) of the room's connection, as the socket controller does. */
    @Suppress("UNCHECKED_CAST")
    @JvmName("notifyLifecycleListeners")
    fun <T : ParticipantLifecycleListener> notifyListeners(event: (T) -> Unit) {
        for (listener in lifecycleListeners) event(listener as T)
    }
}
