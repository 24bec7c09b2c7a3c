package app.chat

/** Analytics for the chat's media viewers: which kind of resource was closed. */
object ResourceEvents {
    fun onResourceClosed(kind: String) = EventTracker.sendMessageEvent(kind)
}
