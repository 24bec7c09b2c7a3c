/*
 * Item decoration for an ExpandableRecyclerView that adds 10 dp of space above each group row and
 * sets up a light grey paint 1 dp wide.
 */
package app.chat

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import pokercc.android.expandablerecyclerview.ExpandableRecyclerView

/**
 * Adds spacing above the group items of an expandable list
 */
class SectionDividerDecoration : RecyclerView.ItemDecoration() {
    private val dividerPaint = Paint()
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // The cast throws unless the list is an ExpandableRecyclerView; the adapter recognises
        // group rows by their view type.
        val expandableRecyclerView = parent as ExpandableRecyclerView
        if (expandableRecyclerView.requireAdapter().isGroup(parent.getChildViewHolder(view).itemViewType)) {
            outRect.top = CommunityUtils.dpToPx(10f).toInt()
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val expandableRecyclerView = parent as ExpandableRecyclerView
        val adapter = expandableRecyclerView.requireAdapter()
        // The !! throws when no layout manager is set; nothing is drawn beyond what super draws.
        val layoutManager = expandableRecyclerView.layoutManager!!
    }

    init {
        dividerPaint.color = Color.rgb(246, 246, 248)
        dividerPaint.strokeWidth = CommunityUtils.dpToPx(1f)
    }
}
