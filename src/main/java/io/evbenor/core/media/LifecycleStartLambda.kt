/*
 * Wraps a consumer's start call as an invocable suspend object.
 */
package io.evbenor.core.media

import hive.Consumer

internal class LifecycleStartLambda(private val consumer: Consumer) {
    suspend operator fun invoke() {
        consumer.start()
    }
}
