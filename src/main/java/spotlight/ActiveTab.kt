/*
 * Holds the currently spotlighted tab and the user who spotlighted it.
 */
package spotlight

import dyte.room.participants.TabType

/**
 * userId decides whether this client resends the tab to joined peers.
 */
data class ActiveTab(val id: String, val type: TabType, val userId: String)
