// Stands in for the expandable-RecyclerView library's ParentViewHolder under its plain name: hands
// on to the shortened-name holder q6.c_2 (w = expandView, v = collapseView, x = isExpanded,
// C = shouldItemViewClickToggleExpansion).
package expandable;

import android.view.View;

public class ExpandableParentViewHolder extends q6.c_2 {

    public ExpandableParentViewHolder(View itemView) {
        super(itemView);
    }

    public void expandView() {
        w();
    }

    public void collapseView() {
        v();
    }

    public boolean isExpanded() {
        return x();
    }

    public boolean shouldItemViewClickToggleExpansion() {
        return true;
    }

    @Override
    public boolean C() {
        return shouldItemViewClickToggleExpansion();
    }
}
