// Stands in for the meeting SDK's bottom-sheet top-bar flag (us.zoom.prism.widgets.bottomsheet, in
// no file of the tree): the state that says whether the sheet shows its full-screen top bar.
package us.zoom.prism.widgets.bottomsheet

import androidx.compose.runtime.MutableState

internal var MutableState<Boolean>.showTopBar: Boolean
    get() = value
    set(show) {
        value = show
    }
