/*
 * Suspend callable that, when invoked, turns off audio through the hive's state controller.
 */
package app.zendanex

import kotlinx.coroutines.CoroutineScope

internal class FetchStageCoroutine(private val hive: HiveController) {
    suspend operator fun invoke(scope: CoroutineScope) {
        hive.controllerContainer.stateController.disableAudio()
    }
}
