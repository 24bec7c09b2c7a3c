/*
 * Stage states of a participant, with camelCase string forms and a mapping from the inbound socket
 * status.
 */
package app.zendanex

import socket.payloads.inbound.WebSocketStageStatus as InboundStageStatus

enum class StageStatus {
    OFF_STAGE,
    REQUESTED_TO_JOIN_STAGE,
    ACCEPTED_TO_JOIN_STAGE,
    REJECTED_TO_JOIN_STAGE,
    ON_STAGE;

    /**
     * For example, ON_STAGE prints as onStage rather than its enum name.
     */
    override fun toString(): String {
        return when (this) {
            OFF_STAGE -> "offStage"
            REQUESTED_TO_JOIN_STAGE -> "requestedToJoinStage"
            ACCEPTED_TO_JOIN_STAGE -> "acceptedToJoinStage"
            REJECTED_TO_JOIN_STAGE -> "rejectedToJoinStage"
            ON_STAGE -> "onStage"
        }
    }

    companion object {
        /**
         * Null and every other inbound value map to OFF_STAGE, so REJECTED_TO_JOIN_STAGE is never
         * produced here.
         */
        fun fromApi(status: InboundStageStatus?): StageStatus {
            return when (status) {
                InboundStageStatus.REQUESTED_TO_JOIN_STAGE -> REQUESTED_TO_JOIN_STAGE
                InboundStageStatus.ACCEPTED_TO_JOIN_STAGE -> ACCEPTED_TO_JOIN_STAGE
                InboundStageStatus.ON_STAGE -> ON_STAGE
                else -> OFF_STAGE
            }
        }
    }
}
