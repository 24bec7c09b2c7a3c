/*
 * Turns conference events into ShareViewerAction intents for a chooser view model. attach
 * registers present-layout and conference-UI observers once, bound to the fragment's activity and
 * lifecycle owner. Each event looks up the view model through the callback when it arrives. The
 * event is dropped when the view model is null or silent mode is on. stop clears every observer so
 * that a later attach can register them again.
 */
package com.belrozo.videobox.conference.ui.fragment.chooser.listener

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType
import com.belrozo.videobox.conference.ui.fragment.chooser.viewmodel.ShareViewerChooserViewModel
import com.belrozo.videobox.conference.viewmodel.livedata.ZmPresentModeLiveDataType
import us.zoom.proguard.FragmentLifecycleUtil
import us.zoom.proguard.LiveDataImpl
import us.zoom.proguard.ShareSourceInfo
import us.zoom.proguard.ShareViewerAction
import us.zoom.proguard.SilentModeUtil
import us.zoom.proguard.ZmLog

class ShareViewerChooserCommandListener(
    private val viewModelCallback: () -> ShareViewerChooserViewModel?,
) {
    companion object {
        private const val TAG = "ShareViewerChooserCommandListener"
    }

    /**
     * Holds every observer registered here, so clearing it in stopListener removes them together.
     * It is created on first use without synchronization.
     */
    private val addOrRemoveConfLiveDataImpl: LiveDataImpl by lazy(LazyThreadSafetyMode.NONE) { LiveDataImpl() }

    /**
     * Prevents double registration. It is set only after both observe calls and reset by
     * stopListener.
     */
    private var isListenerAdded = false

    // 获取当前的ViewModel
    private val mViewModel: ShareViewerChooserViewModel?
        get() = viewModelCallback()

    fun attach(attachedFragment: Fragment) {
        startListener(attachedFragment)
    }

    private fun startListener(fragment: Fragment) {
        if (isListenerAdded) {
            return
        }
        // Returns without setting the flag if the fragment has no activity or lifecycle owner, so
        // a later attach can retry.
        val activity = fragment.activity ?: return
        val lifecycleOwner = FragmentLifecycleUtil.lifecycleOwnerOf(fragment) ?: return
        ZmLog.e(TAG, "[startListener]")

        addOrRemoveConfLiveDataImpl.observePresent(
            activity,
            lifecycleOwner,
            hashMapOf(
                ZmPresentModeLiveDataType.ON_PRESENT_LAYOUT_CHANGED to
                    Observer<Any> { data ->
                        (data as? ShareSourceInfo)?.let { ShareViewerAction.PresentStatusChanged(it) }?.let {
                            // Payloads that are not ShareSourceInfo are ignored. A matching
                            // payload is wrapped in PresentStatusChanged before it is sent.
                            mViewModel.runOutOfSlientMode { sendIntent(it) }
                        }
                    },
            ),
        )

        addOrRemoveConfLiveDataImpl.observeConfUi(
            activity,
            lifecycleOwner,
            hashMapOf(
                ZmConfUICmdType.SHARE_ACTIVE_USER_CHANGED to
                    Observer<Any> {
                        // Active-user changes and source changes both send the same ShareChanged
                        // intent.
                        mViewModel.runOutOfSlientMode { sendIntent(ShareViewerAction.ShareChanged) }
                    },
                ZmConfUICmdType.SHARE_SOURCE_CHANGE to
                    Observer<Any> {
                        mViewModel.runOutOfSlientMode { sendIntent(ShareViewerAction.ShareChanged) }
                    },
                ZmConfUICmdType.CLOUD_DOCUMENT_UI_CHANGED to
                    Observer<Any> {
                        mViewModel.runOutOfSlientMode { sendIntent(ShareViewerAction.CloudDocumentChanged) }
                    },
            ),
        )

        isListenerAdded = true
    }

    // Runs the block only when a view model exists and silent mode is off.
    private fun ShareViewerChooserViewModel?.runOutOfSlientMode(block: ShareViewerChooserViewModel.() -> Unit) {
        this?.takeIf { !SilentModeUtil.isInSilentMode() }?.let { block(it) }
    }

    private fun stopListener() {
        if (!isListenerAdded) {
            return
        }
        ZmLog.e(TAG, "[stopListener]")
        // Drops the present-mode and conference-UI observers in one call.
        addOrRemoveConfLiveDataImpl.clear()
        isListenerAdded = false
    }

    fun stop() {
        stopListener()
    }
}
