/*
 * Peer ids grouped by stage position, as decoded from a stage-state reply.
 */
package app.room

data class RoomStageState(
  val onStagePeerIds: Set<String>,
  val approvedStagePeerIds: Set<String>,
  val requestStagePeerIds: Set<String>
)
