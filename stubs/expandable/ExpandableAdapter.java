// Stands in for the expandable-RecyclerView library's ExpandableRecyclerAdapter under its plain
// name: hands on to the shortened-name adapter q6.b_2 (X/W create the parent/child holders, V/U
// bind them).
package expandable;

import android.view.ViewGroup;

import java.util.List;

import expandablemodel.ExpandableParent;

public abstract class ExpandableAdapter extends q6.b_2 {

    public ExpandableAdapter(List parentList) {
        super(parentList);
    }

    public abstract ExpandableParentViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup, int viewType);

    public abstract ExpandableChildViewHolder onCreateChildViewHolder(ViewGroup childViewGroup, int viewType);

    public abstract void onBindParentViewHolder(ExpandableParentViewHolder parentViewHolder, int parentPosition, ExpandableParent parent);

    public abstract void onBindChildViewHolder(ExpandableChildViewHolder childViewHolder, int parentPosition, int childPosition, Object child);

    @Override
    public q6.c_2 X(ViewGroup parentViewGroup, int viewType) {
        return onCreateParentViewHolder(parentViewGroup, viewType);
    }

    @Override
    public q6.a_2 W(ViewGroup childViewGroup, int viewType) {
        return onCreateChildViewHolder(childViewGroup, viewType);
    }

    @Override
    public void V(q6.c_2 parentViewHolder, int parentPosition, r6.b_2 parent) {
        onBindParentViewHolder((ExpandableParentViewHolder) parentViewHolder, parentPosition, (ExpandableParent) parent);
    }

    @Override
    public void U(q6.a_2 childViewHolder, int parentPosition, int childPosition, Object child) {
        onBindChildViewHolder((ExpandableChildViewHolder) childViewHolder, parentPosition, childPosition, child);
    }
}
