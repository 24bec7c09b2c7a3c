/*
 * Builds the settings screen: it inflates the layout, obtains a ChatViewModel, looks up its views,
 * and drives the camera and speaker device selectors from the view model's chatState and userState
 * LiveData. Each selector is cleared and disabled in one state and bound to viewModel.session in
 * others. The view model is started only after both observers are attached. The container and
 * close button are coloured from DesignTokensProvider. A host can swap the close action through
 * setOnCloseListener, but only after onViewCreated has assigned ivClose.
 */
package app.settings

import android.content.res.ColorStateList
import android.os.Bundle
import android.util.StateSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.meeting.MeetingClient
import app.resources.DesignTokensProvider
import app.resources.IdRes
import app.resources.LayoutRes
import app.resources.MeetingProvider
import app.resources.ResStyles
import app.theme.ComponentStyle
import app.theme.ThemeColors
import chat.state.ChatState
import chat.state.SyncState
import dyte.io.uikit.view.DyteDeviceSelector
import dyte.io.uikit.view.DyteImageButton
import dyte.io.uikit.view.participanttile.DyteParticipantTileView

class SettingsFragment :
    DialogFragment() {

    companion object ColorStateListFactory {

        /**
         * ColorStateList uses the first entry whose states match. The pressed state maps to the
         * first colour, and WILD_CARD, which matches any state, must stay last as the fallback.
         */
        private fun buildTintList(
            theme: ThemeColors
        ): ColorStateList {

            val states = arrayOf(
                intArrayOf(android.R.attr.state_pressed),
                StateSet.WILD_CARD
            )

            val colors = intArrayOf(
                theme.background.borderRadius,
                theme.background.defaultShade
            )

            return ColorStateList(states, colors)
        }
    }

    /**
     * These lateinit views are all assigned in onViewCreated, and reading any of them before that
     * throws.
     */
    private lateinit var settingsContainer: ConstraintLayout
    private lateinit var ivClose: DyteImageButton
    private lateinit var selfParticipantTileView: DyteParticipantTileView
    private lateinit var cameraSpinnerContainer: DyteDeviceSelector
    private lateinit var speakerSpinnerContainer: DyteDeviceSelector
    private lateinit var viewModel: ChatViewModel

    override fun getTheme(): Int = ResStyles.DialogTheme

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(LayoutRes.fragment_dyte_settings, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Scoping the provider to this fragment gives it its own ChatViewModel instance, kept as
        // long as this fragment's ViewModelStore.
        viewModel = ViewModelProvider(this)[ChatViewModel::class.java]
        settingsContainer =
            view.findViewById(IdRes.containerSettings)
        settingsContainer.setBackgroundColor(
            DesignTokensProvider
                .get()
                .colors
                .background
                .borderRadius
        )

        ivClose = view.findViewById(IdRes.ivClose)
        cameraSpinnerContainer = view.findViewById(IdRes.clVideoSpinner)
        speakerSpinnerContainer = view.findViewById(IdRes.clAudioSpinner)
        selfParticipantTileView =
            view.findViewById(IdRes.dyteparticipanttileview_settings_screen)

        // Observing with viewLifecycleOwner drops the observer when the view is destroyed, so the
        // views are never touched after that. Opened clears and disables the camera selector,
        // Active or Closed binds it to the session, and any other state is ignored.
        viewModel.chatState.observe(viewLifecycleOwner) { chatState ->

            when (chatState) {

                ChatState.Opened -> {
                    cameraSpinnerContainer.clearDevices()
                    cameraSpinnerContainer.isEnabled = false
                }

                is ChatState.Active,
                ChatState.Closed -> {
                    cameraSpinnerContainer.bindLocalUser(
                        viewModel.session
                    )
                }

                else -> Unit
            }
        }

        // This mirrors the camera observer for the speaker selector. Idle clears and disables it,
        // Synced or Syncing binds it, and any other state changes nothing.
        viewModel.userState.observe(viewLifecycleOwner) { userState ->

            when (userState) {

                SyncState.Idle -> {
                    speakerSpinnerContainer.clearDevices()
                    speakerSpinnerContainer.isEnabled = false
                }

                is SyncState.Synced,
                SyncState.Syncing -> {
                    speakerSpinnerContainer.bindLocalUser(
                        viewModel.session
                    )
                }

                else -> Unit
            }
        }

        ivClose.setOnClickListener { dismiss() }

        viewModel.start()
        // Theming needs every view looked up above, so it has to run after the findViewById calls.
        applyUiKitTheme(DesignTokensProvider.get())
        bindSelfParticipant(MeetingProvider.get())
    }

    private fun bindSelfParticipant(meetingClient: MeetingClient) {
        selfParticipantTileView.bindParticipant(
            meetingClient.recordingModule()
        )
    }

    private fun applyUiKitTheme(theme: ComponentStyle) {
        selfParticipantTileView.applyDesignTokens(theme)
        cameraSpinnerContainer.applyDesignTokens(theme)
        speakerSpinnerContainer.applyDesignTokens(theme)
        ivClose.applyDesignTokens(theme)
        // The background tint switches colour when pressed, while the icon tint uses one colour
        // for all states.
        ivClose.backgroundTintList =
            buildTintList(
                DesignTokensProvider
                    .get()
                    .colors
            )
        ivClose.imageTintList =
            ColorStateList.valueOf(
                DesignTokensProvider
                    .get()
                    .colors
                    .text.background.borderRadius
            )

    }

    /**
     * This overwrites the dismiss listener set in onViewCreated, so only onClick runs on tap. It
     * needs ivClose assigned, so call it only after onViewCreated.
     */
    fun setOnCloseListener(onClick: () -> Unit) {
        ivClose.setOnClickListener { onClick() }
    }
}
