package app.waitlist

import app.meeting.Result
import kotlinx.coroutines.flow.Flow

/**
 * The host's side of the waiting room: the current waiting list as it changes, and the answers the
 * host gives to waiting participants (by user id).
 */
interface WaitlistHostService {
    fun events(): Flow<WaitlistHostEvent>

    suspend fun fetchWaitlistedParticipants(): List<MeetingParticipant>

    suspend fun admitParticipants(userIds: List<String>): Result<Unit>

    suspend fun rejectParticipants(userIds: List<String>): Result<Unit>
}
