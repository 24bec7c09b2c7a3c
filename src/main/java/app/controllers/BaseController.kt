package app.controllers

import java.util.concurrent.CopyOnWriteArrayList

/**
 * A meeting controller that keeps listeners of any kind and tells those of one kind, in the order
 * they were added (app.zendanex.SocketController tells its room callbacks through it).
 */
open class BaseController : app.meeting.BaseController() {
    @PublishedApi
    internal val listeners = CopyOnWriteArrayList<Any>()

    fun addListener(listener: Any) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: Any) {
        listeners.remove(listener)
    }

    inline fun <reified T> notifyListeners(event: (T) -> Unit) {
        for (listener in listeners) if (listener is T) event(listener)
    }
}
