// Stands in for the expandable-RecyclerView library's ChildViewHolder under its plain name; the
// same holder as its shortened name q6.a_2.
package expandable;

import android.view.View;

public class ExpandableChildViewHolder extends q6.a_2 {

    public ExpandableChildViewHolder(View itemView) {
        super(itemView);
    }
}
