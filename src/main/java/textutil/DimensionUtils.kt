package textutil

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Text sizes by step, and placing a fragment into a container.
 */
object DimensionUtils {
    /** The text size, in sp, of a step: 10sp plus one sp per step. */
    fun getTextSize(step: Int): Float = 10f + step

    /** Puts the fragment into the container in place of what it held. */
    fun showFragment(activity: FragmentActivity, container: ViewGroup, fragment: Fragment) {
        activity.supportFragmentManager.beginTransaction()
            .replace(container.id, fragment)
            .commit()
    }
}
