package app.chat.adapters

/**
 * Hears a tap on a row of [PinnedMessageAdapter] (its text or its "show all" area), with the row's
 * position at tap time.
 */
interface PinnedMessageListener {
    fun onItemClick(position: Int)
}
