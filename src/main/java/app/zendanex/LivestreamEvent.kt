/*
 * Defines the closed set of livestream events, so a `when` over them can cover every case; objects
 * mark plain transitions such as connecting, starting, stopping or joining, while classes carry
 * data such as a tab, an exception or a count.
 */
package app.zendanex

import spotlight.ActiveTab
import dyte.room.participants.Participant

sealed class LivestreamEvent {
    class ActiveTabChanged(val tab: ActiveTab) : LivestreamEvent()

    object Connecting : LivestreamEvent()
    object Connected : LivestreamEvent()
    object Disconnected : LivestreamEvent()

    object Starting : LivestreamEvent()
    object Started : LivestreamEvent()

    object Stopping : LivestreamEvent()
    object Stopped : LivestreamEvent()
    object Idle : LivestreamEvent()
    class Failed(val exception: Exception) : LivestreamEvent()

    object Loading : LivestreamEvent()
    class Error(val exception: Exception) : LivestreamEvent()
    object Ready : LivestreamEvent()


    /**
     * The participant is private, so code handling this event cannot read who joined.
     */
    class ParticipantJoined(private val participant: Participant) : LivestreamEvent()

    object Joining : LivestreamEvent()
    object Joined : LivestreamEvent()
    object Leaving : LivestreamEvent()

    /**
     * Both lists are star-projected, so readers get elements only as Any?.
     */
    class ActivePluginsUpdated(val activePlugins: List<*>) : LivestreamEvent()
    class ScreenSharesUpdated(val screenShares: List<*>) : LivestreamEvent()
    class ViewerCountUpdated(val count: Int) : LivestreamEvent()
}
