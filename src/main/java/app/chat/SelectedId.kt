package app.chat

/**
 * A selected id handed from the community view model to a screen once: getContent() returns the id
 * the first time and null afterwards, so a re-collected flow does not act on it again.
 */
class SelectedId(private val id: String) {

    private var handled = false

    fun getContent(): String? {
        if (handled) return null
        handled = true
        return id
    }
}
