package app.backoff

import kotlin.random.Random

/**
 * Exponential backoff: the wait doubles from baseDelay with each attempt up to maxDelay. With
 * jitter, each wait is drawn at random from its upper half, so clients that dropped together do
 * not all retry at once.
 */
class DefaultBackoff(
    private val jitter: Boolean = false,
    private val baseDelay: Long = 1_000,
    private val maxDelay: Long = 30_000,
) : BackoffStrategy {
    private var attempts = 0

    override fun nextDelay(): Long {
        val delay = (baseDelay shl attempts.coerceAtMost(16)).coerceAtMost(maxDelay)
        attempts++
        return if (jitter) delay / 2 + Random.nextLong(delay / 2 + 1) else delay
    }

    override fun attempts(): Int = attempts

    override fun reset() {
        attempts = 0
    }
}
