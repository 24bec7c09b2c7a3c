// Stands in for the meeting SDK's source of the toolbar's settings and the meeting's scene
// (us.zoom.proguard.ToolbarVisibilityRepository; not served): only the members its use case asks.
package us.zoom.proguard

import androidx.fragment.app.FragmentActivity

interface ToolbarVisibilityRepository {
    fun isRepositoryFlagSet(): Boolean
    fun isToolbarPinned(): Boolean
    fun isToolbarLocked(): Boolean
    fun isAutoHideEnabled(): Boolean
    fun isAutoHideAllowed(): Boolean
    fun isDelayHideSkipped(): Boolean
    fun isInDriveScene(): Boolean
    fun isInShareScene(): Boolean
    fun isInWebinarScene(): Boolean
    fun bindToActivity(activity: FragmentActivity)
}
