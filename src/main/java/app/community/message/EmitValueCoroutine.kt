package app.community.message

/**
 * Suspend callback that forwards each emitted value to [MessageFragment.refreshPinnedBadge].
 */
class EmitValueCoroutine(private val owner: MessageFragment) {
    /**
     * This suspends only if refreshPinnedBadge does; it simply hands the value over.
     */
    suspend fun emitValue(it: Int) {
        owner.refreshPinnedBadge(it)
    }
}
