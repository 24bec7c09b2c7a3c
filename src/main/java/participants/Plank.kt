package participants

import dyte.room.participants.Participant as RoomParticipant

/**
 * One row of the participants list (PlankAdapter): a section label, the search box, the accept-all
 * rows, and the participant and request rows. type() is the
 * adapter's view type for the row.
 */
internal sealed class Plank {
    abstract fun type(): Int

    data class Label(val text: String) : Plank() {
        override fun type() = 0
    }

    data class WaitlistedParticipant(val data: WaitlistPeer) : Plank() {
        override fun type() = 1
    }

    object AcceptAll : Plank() {
        override fun type() = 2
    }

    data class JoinedParticipant(val data: ParticipantRow) : Plank() {
        override fun type() = 3
    }

    object SearchBox : Plank() {
        override fun type() = 4
    }

    data class LivestreamRequest(val data: WaitingPeer) : Plank() {
        override fun type() = 5
    }

    data class StageAccessRequest(val data: RequestPeer) : Plank() {
        override fun type() = 6
    }

    data class Participant(val data: ParticipantRow) : Plank() {
        override fun type() = 7
    }

    data class RemovableParticipant(val data: WebinarParticipant) : Plank() {
        override fun type() = 8
    }

    object AcceptAllHost : Plank() {
        override fun type() = 9
    }
}

/** A participant in the call or on stage; the last row of its section hides its divider. */
internal data class ParticipantRow(
    val id: String,
    val name: String,
    val roleName: String?,
    val isAudioEnabled: Boolean,
    val isVideoEnabled: Boolean,
    val isPinned: Boolean,
    val participant: RoomParticipant,
    val isDividerHidden: Boolean,
)

/** A webinar participant off stage, shown without media indicators. */
internal data class WebinarParticipant(
    val id: String,
    val name: String,
    val roleName: String?,
    val participant: RoomParticipant,
    val isDividerHidden: Boolean,
)

/** A participant asking to join the webinar's stage. */
internal data class RequestPeer(
    val id: String,
    val name: String,
    val avatarUrl: String,
    val participant: RoomParticipant,
    val isDividerHidden: Boolean,
)

/** A participant asking to join the livestream's stage. */
internal data class WaitingPeer(
    val id: String,
    val name: String,
    val avatarUrl: String,
    val participant: RoomParticipant,
    val isDividerHidden: Boolean,
)

/** A guest in the waiting room, admitted or turned away from its row. */
internal data class WaitlistPeer(
    val id: String,
    val name: String,
    val roleName: String?,
    val participant: app.chat.ui.Participant,
    val isDividerHidden: Boolean,
)
