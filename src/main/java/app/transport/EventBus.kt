/*
 * Keeps a set of listeners per key, guarded by one lock. Dispatch copies a key's set, then runs
 * the event block on each listener. Exceptions are logged and skipped.
 */
package app.transport

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

import logging.Logger2

class EventBus(private val logger: Logger2?) {

	private val listeners: MutableMap<Any?, MutableSet<Any?>> = HashMap()
	private val lock = ReentrantLock()

	fun subscribe(key: Any?, listener: Any?): Boolean {
		lock.withLock {
			// Returns false if the listener was already registered, since the set drops
			// duplicates.
			return listeners.getOrPut(key) { mutableSetOf() }.add(listener)
		}
	}

	fun unsubscribe(key: Any?, listener: Any?): Boolean {
		lock.withLock {
			// An unknown key returns false; a set emptied here stays in the map.
			return listeners[key]?.remove(listener) ?: false
		}
	}

	fun dispatch(key: Any?, eventBlock: Any?.() -> Unit) {
		// Snapshot the listeners so the callbacks run outside the lock
		val listenerList = lock.withLock {
			listeners[key]?.toList()
		} ?: return
		for (listener in listenerList) {
			try {
				eventBlock(listener)
			} catch (e: Exception) {
				logger?.logVerbose("Sockrates::error in listener of event $key::${e.message}")
			}
		}
	}

	fun clear() {
		lock.withLock {
			listeners.clear()
		}
	}

}
