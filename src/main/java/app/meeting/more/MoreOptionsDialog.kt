package app.meeting.more

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import app.meeting.MeetingClient
import app.resources.IdRes
import app.resources.MeetingProvider
import app.settings.SettingsBottomSheet
import app.zendanex.RecordingState
import app.zendanex.SelfController
import chat.ui2.ChatBottomSheet
import dyte.room.participants.PermissionState
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import dyte.io.uikit.screens.plugins.PluginsBottomSheet
import io.evbenor.core.media.ScreenShareSource
import kotlinx.coroutines.launch
import participants.ParticipantsFragment
import resources.StringRes
import ui.poll.PollsBottomSheet

/**
 * The group call's "more" sheet: the screen share (where the preset allows it), the meeting's settings, chat, participants list, polls and plugins,
 * the recording and mute all (for a participant with those rights), then who is in the meeting, one name a line.
 */
class MoreOptionsDialog : BottomSheetDialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val list = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        // the screen share where the preset lets the local participant share the screen
        runCatching { MeetingProvider.get().participant }.getOrNull()
            ?.takeIf { it.permissions.media.screenshare == PermissionState.ALLOWED }?.selfController?.let { self ->
                list.addView(screenShare(inflater, self))
            }
        list.addView(entry(inflater, StringRes.dyte_more_settings) { SettingsBottomSheet() })
        list.addView(entry(inflater, StringRes.dyte_more_chat) { ChatBottomSheet() })
        list.addView(entry(inflater, StringRes.dyte_more_participants) { ParticipantsFragment() })
        list.addView(entry(inflater, StringRes.dyte_more_polls) { PollsBottomSheet() })
        list.addView(entry(inflater, StringRes.dyte_more_plugins) { PluginsBottomSheet() })
        runCatching { MeetingProvider.get() }.getOrNull()?.takeIf { it.participant.permissions.host.canTriggerRecording }?.let { list.addView(recording(inflater, it)) }
        runCatching { MeetingProvider.get() }.getOrNull()?.takeIf { it.participant.permissions.host.canMuteAudio }?.let { list.addView(muteAll(inflater, it)) }
        val participants = runCatching { MeetingProvider.get().stageModule.getDistinctParticipants() }.getOrDefault(emptyList())
        participants.forEach { participant ->
            list.addView(TextView(inflater.context).apply { text = participant.displayName })
        }
        return list
    }

    /** Shares the screen (the system asks first), or stops the share that runs. */
    private fun screenShare(inflater: LayoutInflater, self: SelfController): TextView {
        val sharing = self.selfParticipant.secondaryTrack != null
        return row(inflater, if (sharing) StringRes.dyte_more_stop_screen_share else StringRes.dyte_more_screen_share) {
            if (sharing) {
                requireParentFragment().lifecycleScope.launch { ScreenShareSource.awaitStop(self) }
            } else {
                ScreenShareSource.start(self)
            }
            dismiss()
        }
    }

    /** Starts the meeting's recording, or stops the one that runs (the host's recording right). */
    private fun recording(inflater: LayoutInflater, meeting: MeetingClient): TextView {
        val recording = meeting.recording
        val running = recording?.state == RecordingState.RECORDING
        return row(inflater, if (running) StringRes.dyte_more_stop_recording else StringRes.dyte_more_start_recording) {
            requireParentFragment().lifecycleScope.launch { if (running) recording?.stop() else recording?.start() }
            dismiss()
        }.apply { id = IdRes.rlRecording }
    }

    /** Turns every other participant's microphone off (the host's right to mute others' audio); they may unmute. */
    private fun muteAll(inflater: LayoutInflater, meeting: MeetingClient): TextView =
        row(inflater, StringRes.dyte_more_mute_all) {
            requireParentFragment().lifecycleScope.launch { meeting.participant.hostController.muteAllAudio(true) }
            dismiss()
        }.apply { id = IdRes.rlMuteAll }

    /** A row that opens its sheet in this sheet's place. */
    private fun entry(inflater: LayoutInflater, label: Int, sheet: () -> DialogFragment): TextView =
        row(inflater, label) {
            val opened = sheet()
            opened.show(parentFragmentManager, opened.javaClass.simpleName)
            dismiss()
        }

    private fun row(inflater: LayoutInflater, label: Int, onTap: () -> Unit): TextView =
        TextView(inflater.context).apply {
            setText(label)
            val padding = (16 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
            setOnClickListener { onTap() }
        }
}
