/*
 * Suspend callable that asks the hive's media manager to consume one fixed peer id.
 */
package app.zendanex

import kotlinx.coroutines.CoroutineScope

internal class HiveStringCallCoroutine(private val hive: HiveController, private val peerId: String) {
    suspend operator fun invoke(scope: CoroutineScope) {
        hive.getMediaManagerOf().consumePeer(peerId)
    }
}
