/*
 * Suspend callable that makes the hive controller rejoin when invoked.
 */
package app.zendanex

import kotlinx.coroutines.CoroutineScope

internal class RefreshHiveCoroutine(private val hive: HiveController) {
    suspend operator fun invoke(scope: CoroutineScope) {
        hive.rejoin()
    }
}
