/*
 * Immutable snapshot of one room participant, built from decoded socket peer data, with optional
 * recorder and visibility flags.
 */
package app.room

import app.zendanex.StageStatus

data class RoomPeerInfo(
  val peerId: String,
  val userId: String,
  val displayName: String,
  val stageStatus: StageStatus?,
  val customParticipantId: String?,
  val presetId: String?,
  val presetName: String?,
  val displayPictureUrl: String?,
  val waitlisted: Boolean,
  val flags: PeerFlags?
) {
  data class PeerFlags(
    val recorderType: String,
    val hiddenParticipant: Boolean
  )
}
