package audiorooms

/**
 * Whether the community tab opens the audio rooms screen instead of the club or community screens.
 * Off: the audio rooms screen has no content yet.
 */
object AudioRoomsFlag {
    @JvmStatic
    fun isEnabled(): Boolean = false
}
