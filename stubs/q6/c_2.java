// Stands in for the expandable-RecyclerView library's ParentViewHolder (q6.c_2; the served library
// is built on the old support RecyclerView). w() is expandView, v() collapseView, x() isExpanded,
// C() shouldItemViewClickToggleExpansion.
package q6;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class c_2 extends RecyclerView.ViewHolder {

    b_2 adapter;
    int parentPosition = -1;

    public c_2(View itemView) {
        super(itemView);
        itemView.setOnClickListener(v -> {
            if (C()) {
                if (x()) {
                    v();
                } else {
                    w();
                }
            }
        });
    }

    /** collapseView */
    public void v() {
        if (adapter != null) {
            adapter.collapse(parentPosition);
        }
    }

    /** expandView */
    public void w() {
        if (adapter != null) {
            adapter.expand(parentPosition);
        }
    }

    /** isExpanded */
    public boolean x() {
        return adapter != null && adapter.isExpanded(parentPosition);
    }

    /** shouldItemViewClickToggleExpansion */
    public boolean C() {
        return true;
    }

    public int getParentAdapterPosition() {
        return parentPosition;
    }
}
