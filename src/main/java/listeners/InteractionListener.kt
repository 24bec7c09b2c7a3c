package listeners

/**
 * Implemented by the activity that hosts a WebViewFragment. The fragment calls it when its file
 * chooser returns, so the host can tell that return from a real resume.
 */
interface InteractionListener {
    fun onUpdateDeferred()
}
