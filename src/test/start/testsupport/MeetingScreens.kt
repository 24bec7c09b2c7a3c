package testsupport

import android.Manifest
import android.app.Application
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.meeting.more.MoreOptionsDialog
import app.resources.IdRes
import app.zendanex.MeetingContainer
import app.zendanex.RoomJoinState
import dyte.io.uikit.screens.DyteMeetingActivity
import dyte.io.uikit.screens.MeetingViewModel
import dyte.io.uikit.view.controlbars.DyteMeetingControlBarView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** A participant's meeting screen, opened as a live class opens it, and the group call's More sheet on it. */
internal object MeetingScreens {

    /**
     * The phone allows the camera, the microphone and Bluetooth that the join asks for (else the join waits out the
     * request's 30-second watch, then goes on without them; PermissionRequesterTest answers the request itself).
     */
    fun allowMedia() {
        shadowOf(TestApp.app() as Application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT)
    }

    /** Opens [meeting] (a live class's meeting screen) with [token], if given, and waits until its room is joined (the devices allowed) and shown. */
    fun joined(meeting: Intent, token: String? = null): Pair<DyteMeetingActivity, MeetingContainer> {
        allowMedia()
        val opening = Intent(meeting).apply { token?.let { putExtra("DYTE_PARTICIPANT_AUTH_TOKEN", it) } }
        val screen = Robolectric.buildActivity(DyteMeetingActivity::class.java, opening).setup().visible().get()
        val model = ViewModelProvider(screen)[MeetingViewModel::class.java]
        // joined, and the screen shows the room (its meeting handed to the screens) before a user taps there
        TestApp.idleUntil {
            model.joiningMeeting()?.roomStateController?.state is RoomJoinState.Connected &&
                model.viewState().value !in listOf(MeetingViewModel.MeetingViewState.Idle, MeetingViewModel.MeetingViewState.Loading)
        }
        return screen to model.joiningMeeting()!!
    }

    fun fragmentsOf(screen: DyteMeetingActivity): List<Fragment> {
        fun under(f: Fragment): List<Fragment> = listOf(f) + f.childFragmentManager.fragments.flatMap { under(it) }
        return screen.supportFragmentManager.fragments.flatMap { under(it) }
    }

    /** The screen's fragment of type [T] that shows its view, at any depth. */
    inline fun <reified T : Fragment> shown(screen: DyteMeetingActivity): T? = fragmentsOf(screen).filterIsInstance<T>().firstOrNull { it.view != null }

    /** Taps More on the control bar, once the joined screen shows it, and answers the open More sheet's rows. */
    fun moreRows(screen: DyteMeetingActivity): List<TextView> {
        TestApp.idleUntil { screen.findViewById<View>(IdRes.dytemeetingcontrolbarview_meeting_screen)?.isShown == true }
        screen.findViewById<DyteMeetingControlBarView>(IdRes.dytemeetingcontrolbarview_meeting_screen).moreToggleButton.performClick()
        TestApp.idleUntil { shown<MoreOptionsDialog>(screen) != null }
        return (shown<MoreOptionsDialog>(screen)!!.view as ViewGroup).children.filterIsInstance<TextView>().toList()
    }

    /** Taps More on the control bar, once the joined screen shows it, then the More sheet's row named [entry]. */
    fun tapInMore(screen: DyteMeetingActivity, entry: String) {
        moreRows(screen).first { it.text == entry }.performClick()
    }
}
