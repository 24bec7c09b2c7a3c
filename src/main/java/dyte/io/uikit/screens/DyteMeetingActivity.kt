/*
 * Shows a meeting by switching between a loader, an error view, wait-list panels and one of
 * several meeting fragments, driven by the states that MeetingViewModel emits. onCreate binds the
 * views and registers the back-press handler. It then subscribes to the view model's state, event,
 * loading and webinar-stage streams, and calls start last with the auth token taken from the
 * intent. Resume, pause and destroy are passed on to every listener in UiKitRegistry. Each exit
 * path that calls releaseMeeting passes two callbacks that both call finish, so the activity
 * closes whichever callback runs.
 */
package dyte.io.uikit.screens

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.resources.DesignTokensProvider
import app.resources.R
import app.resources.UiKitRegistry
import dyte.io.uikit.screens.MeetingViewModel.MeetingViewState
import dyte.io.uikit.view.DyteErrorView
import dyte.io.uikit.view.DyteLoaderView
import app.meeting.ui.DyteGroupCallFragment
import ji.MeetingFragment
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import pi.DefaultFragment
import app.webinar.WebinarFragment
import textutil.DimensionUtils
import textutil.ViewUtils.hide
import textutil.ViewUtils.show
import ui.JoinWebinarStageDialog
import ui.LeaveCallDialog

internal class DyteMeetingActivity : AppCompatActivity() {
    private lateinit var viewModel: MeetingViewModel
    private lateinit var clLoader: DyteLoaderView
    private lateinit var clError: DyteErrorView
    private lateinit var flFragmentContainer: FrameLayout
    private lateinit var clWaitListContainer: View
    private lateinit var clWaitingContainer: View
    private lateinit var clWaitingRejectedContainer: View
    private lateinit var meetingRoomProgressBar: ProgressBar
    private lateinit var btnExit: View

    /**
     * Resolved on the first fragment swap and reused by every later transaction.
     */
    private val lazyFragmentManager by lazy { supportFragmentManager }

    /**
     * Enabled from construction, so it takes over system back handling for every state. It reads
     * the lateinit viewModel, which onCreate assigns before any back press can be dispatched.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // The state's value is nullable; null and any state not listed fall to the else branch
            // and release the meeting at once.
            when (viewModel.viewState().value) {
                MeetingViewState.Default -> viewModel.releaseMeeting(
                    { finish() },
                    { finish() },
                )
                // Only these in-call states ask for confirmation through LeaveCallDialog instead
                // of leaving immediately.
                MeetingViewState.GroupCall, MeetingViewState.Webinar, MeetingViewState.MeetingStarted, MeetingViewState.GroupCallStarted -> {
                    LeaveCallDialog(
                        this@DyteMeetingActivity,
                        viewModel.meetingClient(),
                    ).show()
                }
                else -> viewModel.releaseMeeting(
                    { finish() },
                    { finish() },
                )
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meeting_room)

        // Passing the activity as the lifecycle owner ties the callback to this activity's
        // lifecycle.
        onBackPressedDispatcher.addCallback(this, backPressCallback)

        clLoader = findViewById(R.id.clLoader)
        clError = findViewById(R.id.clError)
        flFragmentContainer = findViewById(R.id.fragmentContainer)

        clWaitListContainer = findViewById(R.id.clWaitListContainer)
        clWaitingContainer = findViewById(R.id.clWaitingContainer)
        clWaitingRejectedContainer = findViewById(R.id.clRejectedContainer)
        btnExit = findViewById(R.id.btnExit)

        meetingRoomProgressBar = findViewById(R.id.progressbar_meeting_room)
        meetingRoomProgressBar.indeterminateTintList = ColorStateList.valueOf(
            DesignTokensProvider.get().colors.brand.shade500,
        )

        viewModel = ViewModelProvider(this).get(MeetingViewModel::class.java)

        // Each state selects one screen; Idle leaves whatever is currently shown.
        viewModel.viewState().observe(
            this,
            Observer {
                when (it) {
                    is MeetingViewState.Error -> showError(it.exception)
                    MeetingViewState.GroupCall, MeetingViewState.GroupCallStarted -> showGroupCallFragment()
                    MeetingViewState.MeetingStarted -> showMeetingFragment()
                    MeetingViewState.Loading -> showLoader()
                    MeetingViewState.Default -> showDefaultFragment()
                    MeetingViewState.Waiting -> showWaiting()
                    MeetingViewState.Rejected -> showRejectedScreen()
                    // Wait-list states get no screen here; the meeting is released and the
                    // activity closed.
                    MeetingViewState.JoinWaitList, MeetingViewState.JoinWaitListAccepted ->
                        viewModel.releaseMeeting(
                            { finish() },
                            { finish() },
                        )
                    MeetingViewState.Ended -> finish()
                    MeetingViewState.Webinar -> showWebinarFragment()
                    MeetingViewState.Idle -> Unit
                }
            },
        )

        // collectLatest cancels the handling of an earlier event if a new one arrives first.
        // lifecycleScope stops the collection when the activity is destroyed.
        lifecycleScope.launch {
            viewModel.events().collectLatest {
                DimensionUtils.showFragment(this@DyteMeetingActivity, flFragmentContainer, it)
            }
        }

        viewModel.isLoading().observe(
            this,
            Observer {
                meetingRoomProgressBar.visibility = if (it) View.VISIBLE else View.GONE
            },
        )

        // Every true value builds and shows a new dialog; false neither shows nor dismisses one.
        viewModel.showJoinWebinarStage().observe(
            this,
            Observer {
                if (it) {
                    JoinWebinarStageDialog(this).also {
                        it.show()
                        it.bindMeeting(this@DyteMeetingActivity.viewModel.meetingClient())
                    }
                }
            },
        )

        // The token is null if the intent lacks the extra, and is passed on unchecked.
        viewModel.start(intent.getStringExtra("DYTE_PARTICIPANT_AUTH_TOKEN"), this)
    }

    public override fun onDestroy() {
        super.onDestroy()
        UiKitRegistry.get().listeners().forEach {
            it.onActivityDestroyed()
        }
    }

    public override fun onPause() {
        super.onPause()
        UiKitRegistry.get().listeners().forEach {
            it.onActivityPaused()
        }
    }

    public override fun onResume() {
        super.onResume()
        UiKitRegistry.get().listeners().forEach {
            it.onActivityResumed()
        }
    }

    /**
     * Hides the fragment area and loader; the action given to the error view releases the meeting
     * and closes the activity.
     */
    private fun showError(exception: Exception) {
        flFragmentContainer.hide()
        clLoader.hide()
        clError.show()
        clError.display(exception) {
            viewModel.releaseMeeting({ finish() }, { finish() })
        }
    }

    /**
     * commit schedules the swap asynchronously, unlike commitNow in the group-call and webinar
     * paths. This fragment and the default one share the same tag, and replace swaps out whatever
     * fragment the container holds.
     */
    private fun showMeetingFragment() {
        clLoader.hide()
        lazyFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, MeetingFragment(), DyteMeetingActivity::class.java.simpleName)
            .commit()

        clWaitListContainer.hide()
        flFragmentContainer.show()
    }

    /**
     * Hides every other panel but not clWaitingRejectedContainer, which sits inside the wait-list
     * container that is hidden here.
     */
    private fun showLoader() {
        flFragmentContainer.hide()
        clError.hide()
        clWaitListContainer.hide()
        clWaitingContainer.hide()
        clLoader.show()
    }

    /**
     * commitNow runs the replacement synchronously, so the fragment is attached before the
     * container is shown below.
     */
    private fun showGroupCallFragment() {
        clLoader.hide()
        lazyFragmentManager
            .beginTransaction()
            .replace(
                R.id.fragmentContainer,
                DyteGroupCallFragment(),
                "DyteGroupCallFragment",
            )
            .commitNow()

        clWaitListContainer.hide()
        flFragmentContainer.show()
    }

    /**
     * Unlike the other fragment paths, the wait-list container is left as it is.
     */
    private fun showDefaultFragment() {
        clLoader.hide()
        lazyFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, DefaultFragment(), DyteMeetingActivity::class.java.simpleName)
            .commit()
        flFragmentContainer.show()
    }

    /**
     * Reuses the wait-list container but swaps the waiting panel for the rejected one. The exit
     * button leaves the room through the client directly rather than through releaseMeeting. Each
     * call installs a fresh click listener in place of the previous one.
     */
    private fun showRejectedScreen() {
        clLoader.hide()
        clError.hide()
        flFragmentContainer.hide()
        clWaitListContainer.show()
        clWaitingContainer.hide()
        clWaitingRejectedContainer.show()

        btnExit.setOnClickListener {
            viewModel.meetingClient().leaveRoom()
            finish()
        }
    }

    /**
     * Same synchronous swap as the group-call path, with WebinarFragment under its own tag.
     */
    private fun showWebinarFragment() {
        clLoader.hide()
        lazyFragmentManager
            .beginTransaction()
            .replace(
                R.id.fragmentContainer,
                WebinarFragment(),
                "DyteWebinarFragment",
            )
            .commitNow()

        clWaitListContainer.hide()
        flFragmentContainer.show()
    }

    /**
     * Shows the wait-list container with the waiting panel and hides the rejected panel, the
     * reverse of showRejectedScreen.
     */
    private fun showWaiting() {
        clLoader.hide()
        clError.hide()
        flFragmentContainer.hide()
        clWaitListContainer.show()
        clWaitingContainer.show()
        clWaitingRejectedContainer.hide()
    }
}
