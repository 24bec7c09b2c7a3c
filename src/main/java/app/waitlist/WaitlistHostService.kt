package app.waitlist

import app.chat.ui.MeetingParticipant
import app.meeting.Result
import kotlinx.coroutines.flow.Flow

/**
 * The host's side of the waiting room: the waiting list as it changes, and admitting or rejecting
 * the waiting users by user id.
 */
interface WaitlistHostService {
    /** Each change of the waiting list, or the failure to read it. */
    fun events(): Flow<WaitlistHostEvent>

    suspend fun fetchWaitlistedParticipants(): List<MeetingParticipant>

    suspend fun admitParticipants(userIds: List<String>): Result<*>

    suspend fun rejectParticipants(userIds: List<String>): Result<*>
}
