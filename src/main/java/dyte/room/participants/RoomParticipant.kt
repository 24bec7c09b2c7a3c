package dyte.room.participants

import app.chat.ui.ParticipantFlags
import app.host.control.HostController3
import app.zendanex.ParticipantController
import app.permissions.SelfPermissions

/**
 * A participant whose presence is fixed at construction, from the present argument, rather than
 * computed.
 */
open class RoomParticipant
constructor(
  /** The id of the participant for this [RoomParticipant]. */
  override val id: String,
  /** The id of the user for this [RoomParticipant]. */
  userId: String,
  /** The display name of this [RoomParticipant]. */
  override var name: String,
  /** The url for the user picture of this [RoomParticipant]. */
  avatarUrl: String?,
  private val present: Boolean,
  /** The user role of this [RoomParticipant]. */
  override val role: String?,
  /** The flags metadata of this [RoomParticipant]. */
  override val flags: ParticipantFlags,
  /** The preset Name for this [RoomParticipant]. */
  override val presetName: String,
  participantController: ParticipantController,
  private val _hostController: HostController3,
  private val _selfPermissions: SelfPermissions
) :
  Participant(
    id,
    userId,
    name,
    avatarUrl,
    present,
    role,
    flags,
    presetName,
    participantController,
    _hostController,
    _selfPermissions
  ) {

  /** The [present] state for this [RoomParticipant]. */
  override val isPresent: Boolean
    get() = present

  // Copies any participant into a RoomParticipant that shares the same controllers and
  // permissions.
  companion object Factory {

    /**
     * The order value is copied after construction because the constructor takes no order
     * argument.
     */
    fun fromParticipant(participant: Participant): RoomParticipant {
      with(participant) {
        // isPresent is read once here, so later presence changes of the source participant do not
        // reach the copy.
        return RoomParticipant(
          id,
          userId,
          name,
          getAvatarUrl(),
          isPresent,
          role,
          flags,
          presetName,
          participantController,
          hostController,
          selfPermissions,
        ).also { it.order = participant.order }
      }
    }
  }
}
