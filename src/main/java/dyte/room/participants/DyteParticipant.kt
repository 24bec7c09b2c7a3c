/*
 * Holds a participant's ids, name and picture; only toString reads them, since the fields are
 * private.
 */
package dyte.room.participants

class DyteParticipant(
    private val userId: String,
    private val name: String?,
    private val picture: String?,
    private val customParticipantId: String,
) {
    override fun toString(): String =
        "DyteParticipant(userId=$userId, name=$name, picture=$picture, customParticipantId=$customParticipantId)"
}
