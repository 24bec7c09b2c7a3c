/*
 * Closed set of singleton states for joining the stage: permission outcomes, request progress,
 * in-flight join, leave or cancel transitions, and being on stage.
 */
package com.galridex.reader.widget

sealed class JoinStageState {

    data object AllowedToJoin : JoinStageState()
    data object NotAllowedToJoin : JoinStageState()
    data object CanRequestToJoin : JoinStageState()
    data object RequestedToJoin : JoinStageState()
    data object RequestingToJoin : JoinStageState()
    data object JoiningStage : JoinStageState()
    data object LeavingStage : JoinStageState()
    data object CancellingRequest : JoinStageState()
    data object OnStage : JoinStageState()
}
