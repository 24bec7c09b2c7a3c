package video

/**
 * Told when a loading (or, for KeyboardVisibilityListener, a keyboard) state turns on or off.
 */
fun interface LoadingListener {
    fun onLoadingChanged(isLoading: Boolean)
}
