/*
 * Wraps a consumer's consume call as an invocable suspend object.
 */
package io.evbenor.core.media

import hive.Consumer

internal class ConsumeStartLambda(private val consumer: Consumer) {
    suspend operator fun invoke() {
        consumer.consume()
    }
}
