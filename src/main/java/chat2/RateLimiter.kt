/*
 * Limits chat sends to a fixed number per fixed window, by default 180 per 60 seconds. tryAcquire
 * counts under a lock. When the count reaches the maximum, breach records the window end and
 * scheduleReset starts a coroutine that waits until then. That coroutine clears the count and
 * emits on events so listeners know sending works again. While a reset is pending, every call is
 * refused without touching the counters.
 */
package chat2

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import ratelimit.RateLimitConfig
import time.TimeSource

/**
 * Implements local rate limiting for chat messages.
 */
class RateLimiter {
  private var windowStart = 0L
  private var count = 0
  private var resetAt = 0L
  /**
   * Set by scheduleReset and cleared only by the reset coroutine; while true, tryAcquire returns
   * early.
   */
  private var resetScheduled = false
  var config: RateLimitConfig = defaultConfig()
    private set
  private val mutableEvents = MutableSharedFlow<Unit>()
  private val lock = ReentrantLock()
  private val scope = CoroutineScope(Dispatchers.Default)

  val events: SharedFlow<Unit>
    get() = mutableEvents

  companion object {
    private fun defaultConfig(): RateLimitConfig = RateLimitConfig(180, 60L)
  }

  sealed interface Result {
    object Allowed : Result
    data class LimitBreached(val secondsUntilReset: Long) : Result
  }

  fun tryAcquire(): RateLimiter.Result {
    return lock.withLock {
      val now = TimeSource.clock.nowMillis()

      if (resetScheduled) {
        // Remaining whole seconds until resetAt; for example now 10500 and resetAt 12999 give 2,
        // and a past resetAt gives 0.
        return RateLimiter.Result.LimitBreached(elapsedSeconds(now, resetAt))
      }

      val windowMs = now - windowStart
      // windowStart begins at 0, so the first call always opens a new window.
      if (windowMs >= config.windowSeconds * 1000) {
        windowStart = now
        count = 0
      }

      if (count >= config.maxEvents) {
        // Example: window opened at 1000 ms and now is 31000 ms with a 60 s window, so the reset
        // is due at 61000 ms and 30 seconds are reported.
        return breach(windowStart, config.windowSeconds * 1000, now)
      }

      count++
      RateLimiter.Result.Allowed
    }
  }

  private fun elapsedSeconds(start: Long, end: Long): Long {
    val diff = end - start
    if (diff <= 0) return 0L
    return diff / 1000
  }

  private fun breach(windowStart: Long, durationMs: Long, now: Long): RateLimiter.Result {
    val lastWindowEnd = windowStart + durationMs
    val delay = lastWindowEnd - now

    resetAt = lastWindowEnd
    scheduleReset(delay)

    return RateLimiter.Result.LimitBreached(delay / 1000)
  }

  private fun scheduleReset(delayMs: Long) {
    resetScheduled = true
    scope.launch {
      // Waits until the window ends; the timeout clears the limit and notifies listeners
      try {
        // awaitCancellation never returns, so this block ends only by the timeout or by outside
        // cancellation, which the catch below tells apart.
        withTimeout(delayMs) {
          awaitCancellation()
        }
      } catch (e: Exception) {
        if (e is TimeoutCancellationException) {
          lock.withLock {
            resetScheduled = false
            count = 0
          }
          // Emitted after the lock is released, so a slow collector cannot block tryAcquire.
          mutableEvents.emit(Unit)
        } else {
          // Any other cancellation lifts the block but keeps the current count.
          lock.withLock {
            resetScheduled = false
          }
        }
      }
    }
  }
}
