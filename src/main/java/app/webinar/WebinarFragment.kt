/*
 * Runs the webinar screen. It inflates the layout, finds the header, grid and control bar views,
 * styles them with design tokens and binds them to the meeting taken from AssessmentBindingBase. A
 * stage listener registered during binding reacts when the stage ends. If the breakout module then
 * reports the user as accepted, it opens a join dialog whose cancel, dismiss and show events
 * refresh the stage toggle or notify the dispatcher's listeners. The control bar's more button
 * opens a group call sheet, and closing that sheet refreshes the grid.
 */
package app.webinar

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import app.resources.AssessmentBindingBase
import app.resources.DesignTokensProvider
import app.resources.IdRes
import app.resources.LayoutRes

import app.callbacks.StageAccessListener
import app.meeting.MeetingClient
import app.zendanex.StageStatus
import app.theme.ComponentStyle

import dyte.io.uikit.view.controlbars.DyteWebinarControlBarView
import dyte.io.uikit.view.dytegrid.DyteGridViewV2
import dyte.io.uikit.view.headers.DyteMeetingHeaderView

import app.groupcall.GroupCallSheet
import ui.JoinWebinarStageDialog

class WebinarFragment : Fragment() {
  private var headerView: DyteMeetingHeaderView? = null
  /**
   * Assigned in onViewCreated; applyUiConfig and bindMeeting dereference it without a null check,
   * so they must run after that assignment.
   */
  private lateinit var gridView: DyteGridViewV2
  private var controlBarView: DyteWebinarControlBarView? = null
  private var meeting: MeetingClient? = null
  /**
   * A single instance is kept so the same object given to addStageEventListener can be passed to
   * removeStageEventListener in onDestroyView.
   */
  private val meetingListener = WebinarMeetingListener()

  private inner class WebinarMeetingListener : StageAccessListener {
    override fun onStageEnded() {
      super.onStageEnded()
      // Does nothing if no meeting was bound or onDestroyView has already cleared it.
      val client = meeting ?: return
      // Offer the join dialog once the stage request has been accepted
      if (client.breakoutModule.stageStatus == StageStatus.ACCEPTED_TO_JOIN_STAGE) {
        showJoinDialog(client)
      }
    }
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(LayoutRes.fragment_dyte_webinar, container, false)
  }

  override fun onDestroyView() {
    // The listener is detached while the client reference still exists, before that reference is
    // cleared.
    meeting?.removeStageEventListener(meetingListener)
    meeting = null
    super.onDestroyView()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    headerView = view.findViewById(IdRes.dytemeetingheaderview_webinar_screen)
    gridView = view.findViewById(IdRes.dytegridview_webinar_screen)
    controlBarView = view.findViewById(IdRes.dytewebinarcontrolbarview_webinar_screen)

    applyUiConfig(DesignTokensProvider.getDesignTokens())
    bindMeeting(AssessmentBindingBase.getMeeting())
  }

  private fun bindMeeting(meetingClient: MeetingClient?) {
    meeting = meetingClient
    meetingClient?.addStageEventListener(meetingListener)

    // Header and control bar are bound only to a non-null client, while the grid receives the
    // client even when it is null.
    meetingClient?.let { headerView?.bind(it) }
    meetingClient?.let { controlBarView?.attachMeeting(it) }

    gridView.bindMeeting(meetingClient)

    // The click handler is set whether or not a meeting was bound.
    controlBarView?.getMoreToggleButton()?.setOnClickListener {view -> showGroupCallSheet(view)}
  }

  private fun showGroupCallSheet(view: View) {
    val sheet = GroupCallSheet()
    sheet.show(childFragmentManager, "DyteGroupCallFragment")
    // The observer sees the sheet's lifecycle events, and only ON_DESTROY triggers a forced grid
    // refresh.
    sheet.lifecycle.addObserver(LifecycleEventObserver { _, event ->
      onSheetLifecycleEvent(event)
    })
  }

  private fun onSheetLifecycleEvent(event: Lifecycle.Event) {
    if (event == Lifecycle.Event.ON_DESTROY) {
      gridView.refresh(true)
    }
  }

  private fun applyUiConfig(style: ComponentStyle) {

    headerView?.updateDesignTokens(style)
    controlBarView?.applyDesignTokens(style)
    gridView.applyDesignTokens(style)
  }

  private fun showJoinDialog(meetingClient: MeetingClient) {
    // All three listeners are attached before show(), so the show listener receives the event.
    val dialog = JoinWebinarStageDialog(requireContext()).apply {
      setOnCancelListener { onJoinDialogCancelled(it) }
      setOnDismissListener { onJoinDialogDismissed(it) }
      setOnShowListener { onJoinDialogShown(it) }
    }
    dialog.show()
    dialog.bindMeeting(meetingClient)
  }

  private fun onJoinDialogCancelled(dialog: DialogInterface) {
    // An Android dialog that is cancelled is also dismissed, so onJoinDialogDismissed runs after
    // this too.
    controlBarView?.refreshStageToggle()
  }

  private fun onJoinDialogDismissed(dialog: DialogInterface) {
    // Each listener registered with the event dispatcher is notified once per dismissal.
    for (listener in AssessmentBindingBase.getEventDispatcher().getListeners()) {
      listener.onJoinStageDialogDismissed()
    }
  }

  private fun onJoinDialogShown(dialog: DialogInterface) {
    for (listener in AssessmentBindingBase.getEventDispatcher().getListeners()) {
      listener.onJoinStageDialogShown()
    }
  }
}
