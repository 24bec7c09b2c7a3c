/*
 * Spaces list rows by adding the given pixel gap below each row and above only the first one. The
 * outer edges therefore match the gaps between rows.
 */
package chat.ui2

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

public class ItemSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
     override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
          // A view without an adapter position gets only the bottom gap.
          val position = parent.getChildAdapterPosition(view)
          if (position == 0) {
               outRect.top = spacing // Add top spacing for the first item
          }
          outRect.bottom = spacing // Spacing between items
     }
}
