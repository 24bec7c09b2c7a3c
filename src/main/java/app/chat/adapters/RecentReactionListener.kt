package app.chat.adapters

/**
 * Hears the row of recent reactions ([RecentReactionAdapter]): a recent reaction picked (its stored
 * value), or the add button.
 */
interface RecentReactionListener {
    fun onReactionClick(reaction: String)
    fun onAddClick()
}
