// Stands in for the pokercc ExpandableRecyclerView (not served): a plain RecyclerView; the groups
// expand through their adapter.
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
    public ExpandableAdapter<?> requireAdapter() {
        return (ExpandableAdapter<?>) getAdapter();
    }
}
