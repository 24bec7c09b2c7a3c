/*
 * Holds the chosen share source type as a StateFlow that starts from the usecase's initial state.
 * sendIntent passes only ChooseSourceIntent to the usecase and then copies the usecase's current
 * state into the flow. From construction, the model collects its own state through
 * SourceTypeCollector, which calls back into it through the companion whenever the type is NORMAL.
 */
package com.belrozo.videobox.conference.ui.fragment.chooser.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import us.zoom.proguard.ChooseSourceIntent
import us.zoom.proguard.MultiShareSourceChooserUsecase
import us.zoom.proguard.PanelManager
import us.zoom.proguard.RemoteControlFloatPanel
import us.zoom.proguard.ShareSessionHelper
import us.zoom.proguard.ShareSourceType
import us.zoom.proguard.ShareViewerIntent
import us.zoom.proguard.ZmLog
import us.zoom.videomeetings.R

class ShareViewerChooserViewModel(
    private val usecase: MultiShareSourceChooserUsecase
) : ViewModel() {

    companion object {

        private const val TAG = "ShareViewerChooserViewModel"

        /**
         * This is internal so that SourceTypeCollector can reach the private
         * disableOldRemoteControl.
         */
        internal fun disableOldRemoteControlFor(model: ShareViewerChooserViewModel) {
            model.disableOldRemoteControl()
        }
    }

    private val stateFlow = MutableStateFlow(usecase.getInitialState())
    private val state = stateFlow.asStateFlow()

    init {
        // A StateFlow hands a new collector its current value, so an initial NORMAL state runs the
        // teardown at once. Setting an equal value again is conflated and does not run it again.
        // Collection stops when viewModelScope is cancelled.
        viewModelScope.launch {
            getState().collect(SourceTypeCollector(this@ShareViewerChooserViewModel))
        }
    }

    fun sendIntent(intent: ShareViewerIntent) {
        ZmLog.e(TAG, "[sendIntent] intent:$intent")
        // Intents of any other type are only logged.
        if (intent is ChooseSourceIntent) {
            usecase.handleIntent(intent)
            // Retry until the state is replaced with the usecase's current state
            do {
                val value = stateFlow.value
                // The usecase state is read again on each attempt. compareAndSet fails only if
                // another writer changed the value between the read and the set.
                val success = stateFlow.compareAndSet(value, usecase.getCurrentState())
            } while (!success)
        }
    }

    private fun disableOldRemoteControl() {
        ZmLog.e(TAG, "[disableOldRemoteControl]")
        (ShareSessionHelper.getCurrentSession() as PanelManager?)?.let { panelManager ->
            (panelManager.findPanel(R.layout.zm_dynamic_rc_float_panel) as? RemoteControlFloatPanel)?.let {
                // Turns both remote-control flags off on the float panel before the panel is
                // removed.
                it.updateRemoteControlState(false, false)
            }
            // All three panels are removed by layout id, and nothing happens when there is no
            // current session.
            panelManager.removePanel(R.layout.zm_dynamic_view_share_state_panel)
            panelManager.removePanel(R.layout.zm_dynamic_rc_float_panel)
            panelManager.removePanel(R.layout.zm_dynamic_rc_mouse)
        }
    }

    fun getState(): StateFlow<ShareSourceType> {
        return state
    }
}
