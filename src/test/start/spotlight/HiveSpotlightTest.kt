package spotlight

import app.callbacks.MeetingListener
import app.zendanex.MeetingContainer
import app.zendanex.MeetingJoinTest
import dyte.room.participants.TabType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.meeting.MeetingServer
import testsupport.MeetingScreens
import testsupport.TestApp

/**
 * The spotlight on the hive: the tab a host spotlights reaches the other participant of the meeting, named
 * with the host's user id, and the host sends it on to a participant who joins later.
 */
@RunWith(RobolectricTestRunner::class)
class HiveSpotlightTest {

    private val joined = mutableListOf<MeetingContainer>()
    private val meetingScreen by lazy { MeetingJoinTest.meetingOf("Heat meeting") }

    /** Joins [name] to the meeting from the class's meeting screen, with [preset] or the meeting's. */
    private fun join(name: String, preset: String? = null): MeetingContainer {
        val opening = meetingScreen
        val token = MeetingServer.participantToken("mtg-a9-spot", "user-${name.lowercase()}", name, preset)
        return MeetingScreens.joined(opening, token).second.also { joined.add(it) }
    }

    @After
    fun leave() {
        joined.forEach { it.leave() }
    }

    @Test
    fun theHostsSpotlightedTabReachesTheGuest() {
        val guest = join("Gus")
        val heard = mutableListOf<ActiveTab>()
        guest.roomController.onRoomState(object : MeetingListener {
            override fun onActiveTabChanged(activeTab: ActiveTab) {
                heard.add(activeTab)
            }
        })
        val host = join("Hana", preset = "group_call_host")

        host.meetingClient().pluginModule.selectTab("plugin-7", TabType.PLUGIN)

        TestApp.idleUntil { heard.isNotEmpty() }
        val spotlighted = ActiveTab("plugin-7", TabType.PLUGIN, host.meetingClient().recordingModule.userId)
        assertEquals(listOf(spotlighted), heard)
        assertEquals(spotlighted, guest.meetingClient().pluginModule.meetingSettings)

        val late = join("Lia")
        TestApp.idleUntil { late.meetingClient().pluginModule.meetingSettings != null }
        assertEquals(spotlighted, late.meetingClient().pluginModule.meetingSettings)
    }
}
