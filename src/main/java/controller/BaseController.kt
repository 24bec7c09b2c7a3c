package controller

import app.callbacks.ChatListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The meeting chat's controller base (chat2.ChatController extends it): keeps the chat listeners
 * and hands every event to each of them in the order they were added.
 */
abstract class BaseController : app.meeting.BaseController() {
    private val listeners = CopyOnWriteArrayList<ChatListener>()

    fun addListener(listener: ChatListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: ChatListener) {
        listeners.remove(listener)
    }

    fun notifyListeners(event: (ChatListener) -> Unit) {
        for (listener in listeners) event(listener)
    }
}
