// Stands in for the pokercc ExpandableRecyclerView (not served): a plain RecyclerView; the groups
// expand through their adapter (`a_2`), which e0() hands out.
package pokercc.android.expandablerecyclerview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class ExpandableRecyclerView extends RecyclerView {

    public ExpandableRecyclerView(Context context) {
        super(context);
    }

    public ExpandableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The list's expandable adapter. */
    public a_2 e0() {
        return (a_2) getAdapter();
    }
}
