package app.backoff

/**
 * Tells how long to wait before the next reconnect attempt and counts the attempts made.
 */
interface BackoffStrategy {
    /** Counts one more attempt and returns the wait before it, in milliseconds. */
    fun nextDelay(): Long

    fun attempts(): Int

    fun reset()
}
