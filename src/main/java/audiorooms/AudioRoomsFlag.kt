package audiorooms

/**
 * Whether the community tab opens audio rooms. The audio-room screen has no content in this app
 * (AudioRoomsActivity is empty), so the flag stays off and the tab opens the club or the
 * discussions instead.
 */
object AudioRoomsFlag {
    fun isEnabled(): Boolean = false
}
