/*
 * Lets fragments of the conference activity share which share source is active and signal when the
 * user picks one. obtain hands every caller in the same ZmConfActivity one instance, scoped to
 * that activity. updateCurrentSourceType records the type, and isWhiteboardShareSourceChosen reads
 * it back. The two choose methods each emit true on their own flow, and observers collect that
 * flow through its read-only getter.
 */
package com.belrozo.videobox.conference.ui.fragment.chooser.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.belrozo.videobox.conference.ui.ZmConfActivity
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import us.zoom.proguard.ShareSourceType
import us.zoom.proguard.ZmLog

class ShareViewerChooserCommunicateViewModel : ViewModel() {

    companion object {
        private const val TAG = "ShareViewerChooserCommunicateViewModel"

        /**
         * Returns null for a null activity or any other activity type. The ViewModelProvider is
         * keyed on the activity, so repeated calls return the same instance.
         */
        fun obtain(activity: FragmentActivity?): ShareViewerChooserCommunicateViewModel? {
            return if (activity != null && activity is ZmConfActivity) {
                ViewModelProvider(activity).get(ShareViewerChooserCommunicateViewModel::class.java)
            } else {
                null
            }
        }
    }

    /**
     * Stays null until updateCurrentSourceType is first called.
     */
    private var currentSourceType: ShareSourceType? = null

    /**
     * There is no replay or buffer, so a collector that subscribes after an emit never sees it,
     * and an emit with no collectors is dropped.
     */
    private val normalShareFlow = MutableSharedFlow<Boolean>()
    private val normalShareFlowView: SharedFlow<Boolean> = normalShareFlow
    private val whiteboardShareFlow = MutableSharedFlow<Boolean>()
    private val whiteboardShareFlowView: SharedFlow<Boolean> = whiteboardShareFlow

    fun updateCurrentSourceType(sourceType: ShareSourceType?) {
        ZmLog.e(TAG, "[updateCurrentSourceType] $currentSourceType -> $sourceType")
        currentSourceType = sourceType
    }

    fun chooseWhiteboardShareSource() {
        // The emit runs in a launched coroutine so callers need not suspend. It waits there until
        // all current collectors have taken the value.
        viewModelScope.launch {
            ZmLog.e(TAG, "[chooseWhiteboardShareSource]")
            whiteboardShareFlow.emit(true)
        }
    }

    fun chooseNormalShareSource() {
        viewModelScope.launch {
            ZmLog.e(TAG, "[chooseNormalShareSource]")
            normalShareFlow.emit(true)
        }
    }

    fun getNormalShareFlowView(): SharedFlow<Boolean> {
        return normalShareFlowView
    }

    fun getWhiteboardShareFlowView(): SharedFlow<Boolean> {
        return whiteboardShareFlowView
    }

    fun isWhiteboardShareSourceChosen(): Boolean {
        // Both null and any non-whiteboard type give false.
        val result = currentSourceType == ShareSourceType.WHITEBOARD
        ZmLog.e(TAG, "[isWhiteboardShareSourceChoosen] result:$result, current source type:$currentSourceType")
        return result
    }
}
