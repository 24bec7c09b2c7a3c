/*
 * Meeting lifecycle callbacks in started and completed pairs for setup, join and leave, plus
 * failure, meeting-end and tab events, all with empty default bodies.
 */
package app.callbacks

import dyte.room.participants.TabType
import spotlight.ActiveTab

interface MeetingListener : BaseListener {

    fun onFailure(exception: Exception) {}

    fun onJoinFailure(exception: Exception) {}

    fun onSetupStarted() {}

    fun onSetupCompleted() {}

    fun onJoinStarted() {}

    fun onJoinCompleted() {}

    fun onLeaveStarted() {}

    fun onLeaveCompleted() {}

    fun onMeetingEnded() {}

    fun onTabOpened(id: String, tabType: TabType) {}

    fun onActiveTabChanged(activeTab: ActiveTab) {}

}
