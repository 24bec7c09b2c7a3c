/*
 * Answers the chooser's share-source queries using the bound activity. The source lookup passes
 * isInPipActivity, so the result depends on whether that activity is the picture-in-picture one.
 */
package com.belrozo.videobox.conference.ui.fragment.chooser.datasource

import androidx.fragment.app.FragmentActivity
import com.belrozo.videobox.conference.ui.ZmConfPipActivity
import us.zoom.proguard.ShareCapability
import us.zoom.proguard.ShareSessionState
import us.zoom.proguard.ShareSourceInfo
import us.zoom.proguard.ShareSourceManager
import us.zoom.uicommon.datasource.BaseLifecycleDataSource

class MultiShareSourceChooserDatasource(activity: FragmentActivity) :
    BaseLifecycleDataSource<FragmentActivity>(activity) {

    companion object {
        private const val TAG = "MultiShareSourceChooserDatasource"
    }

    /**
     * False while a share session is active, even if the capability is supported.
     */
    fun isMultiShareSupported(): Boolean = ShareCapability.isSupported() && !ShareSessionState.isActive()

    fun isInPipActivity(): Boolean {
        val currentActivity = get()
        return currentActivity is ZmConfPipActivity
    }

    /**
     * Null when the found source is invalid; otherwise its primary and secondary fields are copied
     * into a new info object.
     */
    fun getSharingInfo(): ShareSourceInfo? = ShareSourceManager.getInstance().findSource(isInPipActivity())
        .takeIf { it.isValid }
        ?.let { ShareSourceInfo(it.primary, it.secondary) }
}
