package app.groupcall

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.meeting.ui.DyteGroupCallFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet that shows the group call (participants' grid with header and control bar) over
 * the webinar screen.
 */
class GroupCallSheet : BottomSheetDialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = FrameLayout(inflater.context).apply { id = View.generateViewId() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().replace(view.id, DyteGroupCallFragment()).commit()
        }
    }
}
