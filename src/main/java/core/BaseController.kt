package core

import app.callbacks.PluginListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Meeting-scoped controller that passes its plugin events to the listeners above it, in the order
 * they were added.
 */
abstract class BaseController : app.meeting.BaseController() {
    private val parents = CopyOnWriteArrayList<PluginListener>()

    /** A listener added twice is told once. */
    fun addListener(listener: PluginListener) {
        parents.addIfAbsent(listener)
    }

    fun removeListener(listener: PluginListener) {
        parents.remove(listener)
    }

    protected fun notifyParent(event: (PluginListener) -> Unit) {
        for (parent in parents) event(parent)
    }
}
