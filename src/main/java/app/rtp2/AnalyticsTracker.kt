package app.rtp2

/**
 * Bit masks of the H.264 profile-iop patterns that KeyHash holds (e.g. "x1xx0000").
 */
internal object AnalyticsTracker {
    /**
     * The number whose bits are set where [pattern] holds [c], the first character being the
     * highest bit: hashOf("1", "x1xx0000") is 0b01000000.
     */
    fun hashOf(c: String, pattern: String): Int =
        pattern.fold(0) { bits, ch -> (bits shl 1) or (if (ch.toString() == c) 1 else 0) }
}
