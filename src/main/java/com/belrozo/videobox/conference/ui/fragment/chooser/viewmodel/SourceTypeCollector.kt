/*
 * Watches each source type the chooser view model publishes and removes the old remote-control
 * panels only when the type is NORMAL.
 */
package com.belrozo.videobox.conference.ui.fragment.chooser.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import us.zoom.proguard.ShareSourceType

internal class SourceTypeCollector(private val model: ShareViewerChooserViewModel) : FlowCollector<ShareSourceType> {
    override suspend fun emit(value: ShareSourceType) {
        if (value == ShareSourceType.NORMAL) {
            ShareViewerChooserViewModel.disableOldRemoteControlFor(model)
        }
    }
}
