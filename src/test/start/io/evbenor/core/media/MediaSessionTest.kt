/*
 * Drives the local camera of a joined meeting participant through the control bar and the media
 * session. Both tests join, then idle until the meeting server reports two negotiated transports
 * for the peer, so the toggle acts on a room whose send and receive transports are ready. The
 * first test checks that the toggle enables video and makes the local camera track the
 * participant's primary track, and that picking another device moves that same track. The second
 * swaps a new track into the CAM producer with shareCam.
 */
package io.evbenor.core.media

import android.Manifest
import android.app.Application
import androidx.core.view.children
import app.resources.IdRes
import app.state.transform.VideoStreamTrack
import app.zendanex.MeetingJoinTest
import dyte.io.uikit.view.controlbarbuttons.DyteCameraToggleButton
import dyte.io.uikit.view.controlbars.DyteMeetingControlBarView
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.meeting.MeetingServer
import testsupport.MeetingScreens
import testsupport.TestApp

/** The local camera through the participant's media session, from the joined screen's bar. */
@RunWith(RobolectricTestRunner::class)
class MediaSessionTest {

    @Test
    fun theBarsCameraButtonTurnsTheCameraOnAndAnotherCameraTakesItsVideo() {
        val first = MeetingJoinTest.meetingOf("Heat meeting")
        // the camera was allowed when the app asked for it
        shadowOf(TestApp.app() as Application).grantPermissions(Manifest.permission.CAMERA)
        val token = MeetingServer.participantToken("mtg-a9-heat", "user-cam-omar", "Omar Camera")
        val (screen, room) = MeetingScreens.joined(first, token)
        TestApp.idleUntil { MeetingServer.negotiatedTransports("mtg-a9-heat", room.meetingSession.getPeerId()) == 2 }
        val bar = screen.findViewById<DyteMeetingControlBarView>(IdRes.dytemeetingcontrolbarview_meeting_screen)
        val self = room.stateController!!.selfParticipant

        // The bar holds several buttons; the first camera toggle among its children is clicked.
        bar.children.filterIsInstance<DyteCameraToggleButton>().first().performClick()
        TestApp.idleUntil { self.isVideoEnabled }
        // The second element of the local tracks pair is taken as the camera track; !! fails the
        // test if it was never created.
        val camera = room.stateController!!.mediaSession!!.getLocalTracks().second!!
        assertTrue(camera.enabled)
        // Identity, not equality: the participant must show the very track the session holds.
        assertTrue(self.primaryTrack === camera)

        // Any device other than the selected one is chosen; first throws if only one camera is
        // listed.
        val other = self.videoDevices().first { it.id != self.selectedVideoDevice()?.id }
        self.selectVideoDevice(other)
        // The same track object now reports the new device id, so switching reuses the track.
        assertEquals(other.id, camera.deviceId)
    }

    @Test
    fun anotherCameraTrackIsSharedInPlaceOfTheLiveOne() {
        val token = MeetingServer.participantToken("mtg-a9-heat", "user-cam-omar", "Omar Camera")
        val (screen, room) = MeetingScreens.joined(MeetingJoinTest.meetingOf("Heat meeting"), token)
        TestApp.idleUntil { MeetingServer.negotiatedTransports("mtg-a9-heat", room.meetingSession.getPeerId()) == 2 }
        screen.findViewById<DyteMeetingControlBarView>(IdRes.dytemeetingcontrolbarview_meeting_screen)
            .children.filterIsInstance<DyteCameraToggleButton>().first().performClick()
        val session = room.stateController!!.mediaSession as MediaSession
        // The producer appears only after the toggle's work runs; waiting for the CAM key makes
        // shareCam replace the track of an existing producer.
        TestApp.idleUntil { session.producers.containsKey("CAM") }

        // the camera's producer takes a new live track, and the share returns
        val front = VideoStreamTrack("camera-front")
        // It runs on the session's own scope, and the Deferred lets the test idle until the share
        // returns.
        val sharing = session.scope.async { session.shareCam(front) }
        TestApp.idleUntil { sharing.isCompleted }
        assertTrue(sharing.isCompleted)
        // The producer now holds the new track object itself.
        assertTrue(session.producers["CAM"]!!.track === front)
    }
}
