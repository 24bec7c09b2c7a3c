/*
 * Shows the settings screen in a bottom sheet dialog that opens fully expanded and hosts
 * SettingsFragment as a child in its container view. Once the child's view exists, its close
 * button is redirected to dismiss this whole sheet.
 */
package app.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.resources.IdRes
import app.resources.LayoutRes
import app.resources.ResStyles
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class SettingsBottomSheet : BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style is set before super.onCreate so that the dialog this fragment builds later
        // uses the sheet theme.
        setStyle(
            STYLE_NORMAL,
            ResStyles.AppBottomSheetDialogTheme
        )
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(LayoutRes.fragment_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // BottomSheetBehavior.from needs the view whose layout params carry the behavior, which is
        // the sheet frame wrapping the inflated layout, not the layout itself.
        val parent = view.parent as View
        val bottomSheetBehavior = BottomSheetBehavior.from(parent)
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        // With skipCollapsed, dragging down hides the sheet instead of stopping at the peek
        // height.
        bottomSheetBehavior.skipCollapsed = true

        val container = view.findViewById<View>(IdRes.bottom_sheet_settings)
        val settingsFragment = SettingsFragment()

        childFragmentManager.beginTransaction()
            .replace(container.id, settingsFragment)
            .commit()

        // The close button only exists once the child fragment's view has been created
        container.post {
            // This replaces the child's own dismiss handler, so tapping close ends the entire
            // sheet rather than only the child.
            settingsFragment.setOnCloseListener {
                dismiss()
            }
        }
    }
}
