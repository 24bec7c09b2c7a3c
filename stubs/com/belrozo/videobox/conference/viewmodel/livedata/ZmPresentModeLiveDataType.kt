// Stands in for the meeting SDK's present-mode event types (com.belrozo.videobox.conference.viewmodel.livedata;
// not in the tree): the one the share chooser listens to.
package com.belrozo.videobox.conference.viewmodel.livedata

enum class ZmPresentModeLiveDataType {
    ON_PRESENT_LAYOUT_CHANGED
}
