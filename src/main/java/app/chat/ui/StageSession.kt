/*
 * Passes a meeting's stage operations through to a stage controller. Each action that changes
 * stage state is launched as a coroutine on serialScope and returns immediately, so callers never
 * wait for the controller. Queries and listener registration call the controller directly, on the
 * caller's thread. getParticipants returns the pending stage requests, and getHistory returns the
 * peers not on stage.
 */
package app.chat.ui

import app.callbacks.StageAccessListener
import app.zendanex.StageStatus
import dyte.room.participants.Participant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import session.SessionBase
import stage.BaseStageController

class StageSession(
    private val stageController: BaseStageController,
    private val serialScope: CoroutineScope,
) : SessionBase() {
    fun startStage() {
        serialScope.launch {
            stageController.requestAccess()
        }
    }

    /** Hands the stage's events to [listener], on the stage's thread. */
    fun addListener(listener: StageAccessListener) = stageController.addListener(listener)

    fun removeListener(listener: StageAccessListener) = stageController.removeListener(listener)

    /**
     * Grants stage access to the peer with this id, for example an id taken from getParticipants.
     */
    fun selectStage(id: String) {
        serialScope.launch {
            stageController.grantAccess(id)
        }
    }

    /** Grants the stage to everyone who asked for it. */
    fun acceptAll() {
        serialScope.launch {
            stageController.grantAccessAll()
        }
    }

    fun getParticipants(): List<Participant> {
        return stageController.getStageRequests()
    }

    fun getState(): StageStatus {
        return stageController.getState()
    }

    /** The same as getState, under the names the meeting screens read. */
    val stageStatus: StageStatus
        get() = getState()

    /**
     * Kotlin allows this function next to the stageStatus property because functions and
     * properties live in separate namespaces.
     */
    fun stageStatus(): StageStatus = getState()

    fun getHistory(): List<Participant> {
        return stageController.getNonStagePeers()
    }

    fun removeStage(id: String) {
        serialScope.launch {
            stageController.kick(id)
        }
    }

    fun stopStage() {
        serialScope.launch {
            stageController.cancelRequestAccess()
        }
    }

    fun joinStage() {
        serialScope.launch {
            stageController.join()
        }
    }

    /**
     * Unlike the overload with no arguments, this denies another peer's stage request by id rather
     * than leaving the stage.
     */
    fun leaveStage(id: String) {
        serialScope.launch {
            stageController.denyAccess(id)
        }
    }

    /** The local user leaves the stage. */
    fun leaveStage() {
        serialScope.launch {
            stageController.leave()
        }
    }

    /**
     * Makes the same controller leave call as leaveStage().
     */
    fun resetStage() {
        serialScope.launch {
            stageController.leave()
        }
    }

    fun finishStage() {
        serialScope.launch {
            stageController.finishStage()
        }
    }
}
