/*
 * Keeps one shared list of room middlewares, read under a coroutine mutex.
 */
package app.media2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal object MiddlewareRegistry {
  private val scope = CoroutineScope(newSingleThreadContext("AcmeVideoMiddlewares"))
  @Suppress("ObjectPropertyName")
  private val mutex = Mutex()
  private val middlewares = arrayListOf<RoomMiddleware>()

  /**
   * runBlocking blocks the calling thread until the lock is free; the field's own list instance is
   * returned, not a copy.
   */
  fun listMiddlewares(): List<RoomMiddleware> = runBlocking {
    mutex.withLock {
      middlewares
    }
  }

}
