/*
 * Sync is idle, syncing, or synced, holding a private participant snapshot.
 */
package chat.state

import models.ParticipantSnapshot as ParticipantsSnapshot

sealed class SyncState {
    object Idle : SyncState()
    object Syncing : SyncState()
    class Synced(private val value: ParticipantsSnapshot) : SyncState()
}
