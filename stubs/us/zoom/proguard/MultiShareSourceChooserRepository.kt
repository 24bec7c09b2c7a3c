// Stands in for the meeting SDK's repository of the share chooser (us.zoom.proguard; not served): asks
// the chooser's datasource (in the tree) whether several sources can be shared and what is shared now.
package us.zoom.proguard

import com.belrozo.videobox.conference.ui.fragment.chooser.datasource.MultiShareSourceChooserDatasource

class MultiShareSourceChooserRepository(private val datasource: MultiShareSourceChooserDatasource) {
    fun isMultiShareSupported(): Boolean = datasource.isMultiShareSupported()

    fun getSharingInfo(): ShareSourceInfo? = datasource.getSharingInfo()
}
