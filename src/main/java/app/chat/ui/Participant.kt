/*
 * Represents a meeting participant for the chat screens, keeping private copies of the constructor
 * values and answering the display-name, avatar, role and user-id getters from them. The two
 * waitlist actions pass this participant to the waitlist controller inside a coroutine launched on
 * the supplied scope, so both return at once and the controller's work completes later.
 */
package app.chat.ui

import app.zendanex.ParticipantController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.waitlist.core.BaseWaitlistController

class Participant internal constructor(
    id: String,
    userId: String,
    name: String,
    label: String?,
    active: Boolean,
    presetLabel: String?,
    flags: ParticipantFlags,
    presetName: String,
    participantController: ParticipantController,
    private val waitlistController: BaseWaitlistController,
    scope: CoroutineScope,
) : MeetingParticipant(
    id,
    userId,
    name,
    label,
    active,
    presetLabel,
    flags,
    presetName,
    participantController,
) {
    override val id: String = id
    private val userId: String = userId
    private var name: String = name
    private val label: String? = label
    private val active: Boolean = active
    private val presetLabel: String? = presetLabel
    private val flags: ParticipantFlags = flags
    private val presetName: String = presetName
    private val waitlistScope: CoroutineScope = scope

    override fun getDisplayName(): String {
        return name
    }

    /**
     * The picture handed in as presetLabel (the base class's picture); null when there is none.
     */
    override fun getAvatarUrl(): String? {
        return presetLabel
    }

    /**
     * The role comes from label, not from presetLabel, which getAvatarUrl returns instead.
     */
    override fun getRoleName(): String? {
        return label
    }

    /**
     * This does not wait for the result, so a caller cannot tell here whether acceptance finished
     * or failed.
     */
    fun promoteFromWaitlist() {
        waitlistScope.launch {
            waitlistController.acceptWaitingRequest(this@Participant)
        }
    }

    override fun getUserId(): String {
        return userId
    }

    fun leaveWaitlist() {
        waitlistScope.launch {
            waitlistController.rejectWaitingRequest(this@Participant)
        }
    }
}
