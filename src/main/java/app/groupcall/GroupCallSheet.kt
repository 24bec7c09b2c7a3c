/*
 * Hosts a group-call fragment inside a bottom sheet, using a plain FrameLayout as the child
 * fragment's container. The container gets a generated view id that is kept in the saved state
 * across recreation. This lets the child fragment manager put a restored child back into a
 * container with the same id. A fresh child is added only when there is no saved state.
 */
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
    private var containerId = View.NO_ID

    override fun onCreate(savedInstanceState: Bundle?) {
        // The id is settled before super.onCreate, so it is fixed before any view is built for a
        // restored child.
        containerId = savedInstanceState?.getInt(STATE_CONTAINER_ID, View.NO_ID) ?: View.NO_ID
        // NO_ID means nothing was saved, so a new id is generated for this instance.
        if (containerId == View.NO_ID) containerId = View.generateViewId()
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(STATE_CONTAINER_ID, containerId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = FrameLayout(inflater.context).apply { id = containerId }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After recreation, the child manager has already restored the fragment into this
        // container. Adding another here would create a second instance.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().replace(view.id, DyteGroupCallFragment()).commit()
        }
    }

    private companion object {
        const val STATE_CONTAINER_ID = "group_call_container_id"
    }
}
