package clock

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant

/**
 * The time each call-stats event is stamped with.
 */
object TimestampSource {
    fun now(): Instant = Clock.System.now()
}
