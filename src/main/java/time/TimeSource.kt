package time

/**
 * The wall clock the rate limits read.
 */
object TimeSource {
    fun interface Clock {
        fun nowMillis(): Long
    }

    val clock: Clock = Clock { System.currentTimeMillis() }
}
