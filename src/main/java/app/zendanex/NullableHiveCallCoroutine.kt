/*
 * Asks the hive's media manager to consume a peer, doing nothing and yielding null when the peer
 * id is null.
 */
package app.zendanex

import kotlinx.coroutines.CoroutineScope

internal class NullableHiveCallCoroutine(private val peerId: String?, private val hive: HiveController) {
    suspend operator fun invoke(scope: CoroutineScope) = peerId?.let {
        hive.getMediaManagerOf().consumePeer(it)
        Unit
    }
}
