/*
 * Gives each RecyclerView item bottom spacing and gives the item at adapter position 0 the same
 * top spacing, so the gaps are even above the first item too.
 */
package textutil

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class TopSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Add top spacing for the first item
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = spacing
        }

        outRect.bottom = spacing
    }

}
