// Stands in for the pokercc ExpandableRecyclerView library's expandable adapter (not served) under its full
// name: the code names only its view holder this way; the adapter's work is in `a_2`, the shortened name.
package pokercc.android.expandablerecyclerview;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class ExpandableAdapter extends a_2 {

    /** A row of an expandable list (the same holder as `a_2.d_2`). */
    public abstract static class ViewHolder extends a_2.d_2 {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
