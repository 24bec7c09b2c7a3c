// Stands in for the meeting SDK's fragment lifecycle helper (us.zoom.proguard.FragmentLifecycleUtil; not
// served): the fragment's view lifecycle while it has a view, else the fragment's own.
package us.zoom.proguard

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

object FragmentLifecycleUtil {
    @JvmStatic
    fun lifecycleOwnerOf(fragment: Fragment): LifecycleOwner? =
        if (fragment.view != null) fragment.viewLifecycleOwner else fragment
}
