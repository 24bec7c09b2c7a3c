package chatcore

/**
 * Callbacks the community layer gives to the app's screens.
 */
interface ChatCallbacks {
    // The community tab shows a badge while the user has unread messages
    interface BadgeListener {
        fun onBadgeChanged(show: Boolean)
    }
}
