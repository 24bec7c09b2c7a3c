/*
 * Checks the room socket's reconnection. `joined` opens the Heat meeting class's screen and polls
 * its view model until the room is Connected. One test has the server stub drop the current peer
 * and waits until connectionController reports a different peer id that the server also lists as
 * connected. The other leaves first, waits until the server no longer lists the peer, then reports
 * a lost network through NetworkMonitor and checks after a bounded wait that the peer id has not
 * changed.
 */
package app.zendanex

import androidx.lifecycle.ViewModelProvider
import dyte.io.uikit.screens.DyteMeetingActivity
import dyte.io.uikit.screens.MeetingViewModel
import io.webrtc.NetworkChangeDetector.ConnectionType
import io.webrtc.NetworkMonitor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.meeting.MeetingServer
import testsupport.MeetingScreens
import testsupport.TestApp

/** The joined room's socket, lost abnormally, comes back under a new peer id (the room's SocketController). */
@RunWith(RobolectricTestRunner::class)
class MeetingSocketReconnectTest {

    @Test
    fun aSocketEndedAbnormallyReconnectsUnderANewPeerId() {
        val room = joined()
        val settings = room.connectionController
        // The old id is captured before the drop, because `settings.peerId` is read live
        // afterwards.
        val old = settings.peerId
        assertTrue(MeetingServer.connectedPeers(MEETING).contains(old))

        MeetingServer.dropPeer(old, 4000)
        // Both conditions must hold: a new id alone is not enough until the server also lists it
        // as connected.
        TestApp.idleUntil { settings.peerId != old && MeetingServer.connectedPeers(MEETING).contains(settings.peerId) }

        assertNotEquals(old, settings.peerId)
        assertFalse(MeetingServer.connectedPeers(MEETING).contains(old))
    }

    /** A left room stays left: the platform's network dropping afterwards reconnects nothing. */
    @Test
    fun aLeftRoomIsNotReconnectedWhenTheNetworkDrops() {
        val room = joined()
        val peer = room.connectionController.peerId
        room.leave()
        // The server must have forgotten the peer before the network event, so that any reconnect
        // would show up as a new peer id.
        TestApp.idleUntil { !MeetingServer.connectedPeers(MEETING).contains(peer) }

        NetworkMonitor.getInstance().notifyConnectionType(ConnectionType.CONNECTION_NONE)
        var waited = 0
        // `waited` counts evaluations, so the poll ends after at most 40 checks even when nothing
        // happens. It ends early on a changed id, which the assertion below then reports as a
        // failure.
        TestApp.idleUntil { ++waited > 40 || room.connectionController.peerId != peer }
        assertEquals(peer, room.connectionController.peerId)
    }

    /** The heat meeting's room, joined from its meeting screen. */
    private fun joined(): MeetingContainer {
        MeetingScreens.allowMedia()
        val screen = Robolectric.buildActivity(DyteMeetingActivity::class.java, MeetingJoinTest.meetingOf("Heat meeting"))
            .setup().visible().get()
        val model = ViewModelProvider(screen)[MeetingViewModel::class.java]
        TestApp.idleUntil { model.joiningMeeting()?.roomStateController?.state is RoomJoinState.Connected }
        val room = model.joiningMeeting()!!
        return room
    }

    private companion object {
        /**
         * The server lookups are keyed on this id, so it must be the meeting the Heat meeting
         * class's token joins.
         */
        const val MEETING = "mtg-a9-heat"
    }
}
