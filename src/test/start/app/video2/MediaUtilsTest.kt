package app.video2

import android.Manifest
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import app.zendanex.MeetingContainer
import app.zendanex.MeetingJoinTest
import app.zendanex.RoomJoinState
import dyte.io.uikit.screens.DyteMeetingActivity
import dyte.io.uikit.screens.MeetingViewModel
import org.junit.After
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.meeting.MeetingServer
import testsupport.MeetingScreens
import testsupport.TestApp
import java.time.Duration

/** The local camera track, from the media utilities of the platform that the class's meeting screen hands its meeting, and the participants' camera views from its video views. */
@RunWith(RobolectricTestRunner::class)
class MediaUtilsTest {

    private var meeting: MeetingContainer? = null
    private var other: MeetingContainer? = null

    @After
    fun leave() {
        meeting?.leave()
        other?.leave()
    }

    @Test
    fun theCameraTrackComesOnceItsPermissionIsGrantedAndIsKeptUntilReleased() {
        val meetingScreen = MeetingJoinTest.meetingOf("Heat meeting")
        val token = MeetingServer.participantToken("mtg-a9-heat", "user-media-max", "Max Media")
        val screen = Robolectric.buildActivity(DyteMeetingActivity::class.java, Intent(meetingScreen).putExtra("DYTE_PARTICIPANT_AUTH_TOKEN", token))
            .setup().visible().get()
        val model = ViewModelProvider(screen)[MeetingViewModel::class.java]
        // the join asks for the camera and microphone: refused, the request's watch ends after 30 s and the join goes on
        TestApp.idleUntil { shadowOf(screen).lastRequestedPermission != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        TestApp.idleUntil { model.joiningMeeting()?.roomStateController?.state is RoomJoinState.Connected }
        meeting = model.joiningMeeting()!!
        val media = meeting!!.transportController!!.chat as MediaUtils

        // the camera isn't allowed yet: no track
        assertNull(media.createVideoTrack())
        shadowOf(screen.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val camera = media.createVideoTrack()!!
        // a live track is kept
        assertSame(camera, media.getVideoTrack())
        // released, its stream's track has ended, and the next read asks the camera again
        media.dispose()
        assertNotSame(camera, media.getVideoTrack())
    }

    @Test
    fun twoParticipantsOfOneNameHaveEachTheirOwnCameraView() {
        val meetingScreen = MeetingJoinTest.meetingOf("Heat meeting")
        meeting = MeetingScreens.joined(meetingScreen, MeetingServer.participantToken("mtg-a9-heat", "user-media-sam", "Sam Same")).second
        other = MeetingScreens.joined(meetingScreen, MeetingServer.participantToken("mtg-a9-heat", "user-media-sam2", "Sam Same")).second
        val self = meeting!!.stateController!!.selfParticipant
        TestApp.idleUntil { meeting!!.callController!!.joinedParticipants.getItems().any { it.id != self.id && it.name == self.name } }
        val namesake = meeting!!.callController!!.joinedParticipants.getItems().first { it.id != self.id && it.name == self.name }
        val views = meeting!!.transportController!!.config

        val selfView = views.getCameraView(self)
        assertNotSame(selfView, views.getCameraView(namesake))
        // the namesake's view goes, the participant's own stays
        views.removeCameraView(namesake)
        assertSame(selfView, views.getCameraView(self))
    }
}
