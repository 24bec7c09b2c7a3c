package ratelimit

/**
 * A fixed-window rate limit: at most [maxEvents] within each window of [windowSeconds].
 */
data class RateLimitConfig(
    val maxEvents: Int,
    val windowSeconds: Long
)
