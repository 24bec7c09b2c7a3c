// Stands in for the expandable-RecyclerView library's ExpandableRecyclerAdapter (the served library
// is built on the old support RecyclerView, not AndroidX's): a list of parent rows, each followed by
// its child rows while it is expanded.
package com.bignerdranch.expandablerecyclerview;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.ArrayList;
import java.util.List;

public abstract class ExpandableRecyclerAdapter<P extends Parent<C>, C, PVH extends ParentViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_PARENT = 0;
    private static final int TYPE_CHILD = 1;

    protected List<P> parentList;
    private final List<Boolean> expanded = new ArrayList<>();
    /** Each row as {parent index, child index}; the child index is -1 on a parent row. */
    private final List<int[]> rows = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public ExpandableRecyclerAdapter(List<P> parentList) {
        this.parentList = parentList;
        resetExpansion(false);
        buildRows();
    }

    public abstract CVH onCreateChildViewHolder(ViewGroup childViewGroup, int viewType);

    public abstract PVH onCreateParentViewHolder(ViewGroup parentViewGroup, int viewType);

    public abstract void onBindChildViewHolder(CVH childViewHolder, int parentPosition, int childPosition, C child);

    public abstract void onBindParentViewHolder(PVH parentViewHolder, int parentPosition, P parent);

    private void resetExpansion(boolean preserve) {
        List<Boolean> old = new ArrayList<>(expanded);
        expanded.clear();
        for (int i = 0; i < parentList.size(); i++) {
            // With preserve set, expansion is kept by list position, so a parent that moves takes
            // the state of whichever parent held its old index; the library keys saved expansion
            // by the parent object instead.
            expanded.add(preserve && i < old.size() ? old.get(i) : parentList.get(i).isInitiallyExpanded());
        }
    }

    private void buildRows() {
        rows.clear();
        for (int p = 0; p < parentList.size(); p++) {
            rows.add(new int[]{p, -1});
            if (expanded.get(p)) {
                List<?> children = parentList.get(p).getChildList();
                for (int c = 0; children != null && c < children.size(); c++) {
                    rows.add(new int[]{p, c});
                }
            }
        }
    }

    private int rowOf(int parentPosition, int childPosition) {
        for (int i = 0; i < rows.size(); i++) {
            int[] row = rows.get(i);
            if (row[0] == parentPosition && row[1] == childPosition) {
                return i;
            }
        }
        return -1;
    }

    boolean isExpanded(int parentPosition) {
        return parentPosition >= 0 && parentPosition < expanded.size() && expanded.get(parentPosition);
    }

    /**
     * Only the rows and RecyclerView notifications change: the parent holder is simply rebound
     * through notifyItemChanged, and no expand or collapse listener is told, as the library would
     * when one is set.
     */
    void expand(int parentPosition) {
        if (parentPosition < 0 || parentPosition >= expanded.size() || expanded.get(parentPosition)) {
            return;
        }
        expanded.set(parentPosition, true);
        buildRows();
        int row = rowOf(parentPosition, -1);
        List<?> children = parentList.get(parentPosition).getChildList();
        int count = children == null ? 0 : children.size();
        notifyItemChanged(row);
        if (count > 0) {
            notifyItemRangeInserted(row + 1, count);
        }
    }

    void collapse(int parentPosition) {
        if (!isExpanded(parentPosition)) {
            return;
        }
        List<?> children = parentList.get(parentPosition).getChildList();
        int count = children == null ? 0 : children.size();
        expanded.set(parentPosition, false);
        buildRows();
        int row = rowOf(parentPosition, -1);
        notifyItemChanged(row);
        if (count > 0) {
            notifyItemRangeRemoved(row + 1, count);
        }
    }

    /** A parent that is not in the list changes nothing. */
    public void expandParent(P parent) {
        expand(parentList.indexOf(parent));
    }

    public void expandParent(int parentPosition) {
        expand(parentPosition);
    }

    private static final String EXPANDED_STATE = "ExpandableRecyclerAdapter.ExpandedStateMap";

    /** Keeps which parents are expanded. */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        boolean[] state = new boolean[expanded.size()];
        for (int i = 0; i < state.length; i++) {
            state[i] = expanded.get(i);
        }
        savedInstanceState.putBooleanArray(EXPANDED_STATE, state);
    }

    /** Expands again the parents that were expanded when the state was saved. */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        boolean[] state = savedInstanceState == null ? null : savedInstanceState.getBooleanArray(EXPANDED_STATE);
        if (state == null || state.length != parentList.size()) {
            return;
        }
        for (int i = 0; i < state.length; i++) {
            expanded.set(i, state[i]);
        }
        buildRows();
        notifyDataSetChanged();
    }

    public void notifyChildChanged(int parentPosition, int childPosition) {
        int row = rowOf(parentPosition, childPosition);
        if (row >= 0) {
            notifyItemChanged(row);
        }
    }

    public void notifyParentDataSetChanged(boolean preserveExpansionState) {
        resetExpansion(preserveExpansionState);
        buildRows();
        notifyDataSetChanged();
    }

    public List<P> getParentList() {
        return parentList;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position)[1] < 0 ? TYPE_PARENT : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_PARENT) {
            PVH holder = onCreateParentViewHolder(viewGroup, viewType);
            holder.adapter = this;
            return holder;
        }
        return onCreateChildViewHolder(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] row = rows.get(position);
        P parent = parentList.get(row[0]);
        if (row[1] < 0) {
            PVH parentHolder = (PVH) holder;
            parentHolder.adapter = this;
            parentHolder.parentPosition = row[0];
            onBindParentViewHolder(parentHolder, row[0], parent);
        } else {
            onBindChildViewHolder((CVH) holder, row[0], row[1], parent.getChildList().get(row[1]));
        }
    }
}
