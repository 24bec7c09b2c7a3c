package base

import app.callbacks.ParticipantListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Meeting-scoped controller that keeps the participant listeners and hands every event to each
 * of them in the order they were added.
 */
abstract class BaseController : app.meeting.BaseController() {
    private val listeners = CopyOnWriteArrayList<ParticipantListener>()

    fun addListener(listener: ParticipantListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: ParticipantListener) {
        listeners.remove(listener)
    }

    open fun notifyListeners(event: ParticipantListener.() -> Unit) {
        for (listener in listeners) listener.event()
    }
}
