// Stands in for the pokercc ExpandableRecyclerView library's expandable adapter (not served on Maven Central).
// Written from its callers (EntityAdapter, SectionDividerDecoration): groups, each followed by its children
// while it is expanded; a tap on a group expands or collapses it.
package pokercc.android.expandablerecyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class ExpandableAdapter<VH extends ExpandableAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** A row of the list: a group or a child. */
    public abstract static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private static final int GROUP = 1;
    private static final int CHILD = 2;

    private final Set<Integer> expanded = new HashSet<>();
    private RecyclerView list;

    /** A child row's holder. */
    public abstract VH onCreateChildViewHolder(ViewGroup parent, int viewType);

    /** A group row's holder. */
    public abstract VH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    /** Binds a group row; payloads as RecyclerView hands them. */
    public abstract void onBindGroupViewHolder(VH holder, int groupPosition, boolean expanded, List<Object> payloads);

    /** Binds a child row. */
    public abstract void onBindChildViewHolder(VH holder, int groupPosition, int childPosition, List<Object> payloads);

    /** A shown group was expanded or collapsed (duration: the list's animation). */
    public abstract void onGroupViewHolderExpandChange(VH holder, int groupPosition, long duration, boolean expanded);

    /** The number of groups. */
    public abstract int getGroupCount();

    /** The number of children of a group. */
    public abstract int getChildCount(int groupPosition);

    /** Whether rows of this view type are groups. */
    public boolean isGroup(int viewType) {
        return viewType == GROUP;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        list = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        list = null;
    }

    @Override
    public int getItemCount() {
        int n = 0;
        for (int g = 0; g < getGroupCount(); g++) n += 1 + (expanded.contains(g) ? getChildCount(g) : 0);
        return n;
    }

    /** {group, child} of an adapter position; child -1 for the group's own row. */
    private int[] locate(int position) {
        int at = 0;
        for (int g = 0; g < getGroupCount(); g++) {
            if (position == at) return new int[]{g, -1};
            int children = expanded.contains(g) ? getChildCount(g) : 0;
            if (position <= at + children) return new int[]{g, position - at - 1};
            at += 1 + children;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    private int groupRow(int group) {
        int at = 0;
        for (int g = 0; g < group; g++) at += 1 + (expanded.contains(g) ? getChildCount(g) : 0);
        return at;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? GROUP : CHILD;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return isGroup(viewType) ? onCreateGroupViewHolder(parent, viewType) : onCreateChildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
        int[] at = locate(position);
        if (at[1] >= 0) {
            onBindChildViewHolder(holder, at[0], at[1], payloads);
            return;
        }
        onBindGroupViewHolder(holder, at[0], expanded.contains(at[0]), payloads);
        holder.itemView.setOnClickListener(v -> {
            int row = holder.getBindingAdapterPosition();
            if (row != RecyclerView.NO_POSITION) toggle(holder, locate(row)[0]);
        });
    }

    /** Expands a collapsed group, collapses an expanded one. */
    private void toggle(VH holder, int group) {
        int row = groupRow(group);
        int children = getChildCount(group);
        boolean expand = !expanded.contains(group);
        if (expand) {
            expanded.add(group);
            notifyItemRangeInserted(row + 1, children);
        } else {
            expanded.remove(group);
            notifyItemRangeRemoved(row + 1, children);
        }
        RecyclerView.ItemAnimator animator = list == null ? null : list.getItemAnimator();
        onGroupViewHolderExpandChange(holder, group, animator == null ? 0 : animator.getAddDuration(), expand);
    }
}
