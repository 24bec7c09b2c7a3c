/*
 * Shows the group call screen. It inflates the layout, finds the grid, header and control bar,
 * applies the current design tokens, and then binds all three views to the MeetingClient held by
 * GroupCallViewModel. The header and control bar are nullable and are skipped through safe calls
 * if the layout lacks them. The grid is lateinit, so it must be found in onViewCreated before
 * applyCallState or bindMeeting touch it.
 */
package app.meeting.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.meeting.MeetingClient
import app.meeting.more.MoreOptionsDialog
import app.resources.DesignTokensProvider
import app.resources.IdRes
import app.resources.LayoutRes
import app.theme.ComponentStyle
import dyte.io.uikit.view.controlbars.DyteMeetingControlBarView
import dyte.io.uikit.view.dytegrid.DyteGridViewV2
import dyte.io.uikit.view.headers.DyteMeetingHeaderView

class DyteGroupCallFragment : Fragment() {

    private lateinit var gridView: DyteGridViewV2
    private var meetingHeaderView: DyteMeetingHeaderView? = null
    private var controlBarView: DyteMeetingControlBarView? = null

    private lateinit var viewModel: GroupCallViewModel

    /**
     * The default argument reads the tokens fresh on each call; if gridView is still unset, the
     * lateinit access throws.
     */
    private fun applyCallState(style: ComponentStyle = DesignTokensProvider.designTokens()) {
        meetingHeaderView?.updateDesignTokens(style)
        controlBarView?.setDesignTokens(style)

        // grid design tokens
        gridView.applyDesignTokens(style)
    }

    private fun bindViewModelState(meeting: MeetingClient) {
        // bind header and control bar views
        meetingHeaderView?.bind(meeting)
        controlBarView?.attachMeetingControls(meeting)

        // If the control bar or its button is absent, no menu is wired up.
        controlBarView?.moreToggleButton?.setOnClickListener {
            showMoreMenu(it)
        }
    }

    private fun showMoreMenu(view: View) {
        // Showing the dialog through childFragmentManager ties it to this fragment, and the
        // class's simple name is used as the tag.
        MoreOptionsDialog().show(childFragmentManager, this.javaClass.simpleName)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(LayoutRes.fragment_dyte_group_call, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // find views
        gridView = view.findViewById(IdRes.llGridView)
        meetingHeaderView = view.findViewById(IdRes.dytemeetingheaderview_meeting_screen)
        controlBarView = view.findViewById(IdRes.dytemeetingcontrolbarview_meeting_screen)

        // initialize view models
        viewModel = ViewModelProvider(this).get(GroupCallViewModel::class.java)

        // apply states
        applyCallState()
        // The header, the control bar and the grid below all share this one client instance.
        bindViewModelState(viewModel.participantState)

        gridView.bindMeeting(viewModel.participantState)
    }
}
