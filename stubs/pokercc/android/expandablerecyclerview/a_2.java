// Stands in for the pokercc ExpandableRecyclerView library's expandable adapter (not served on Maven Central),
// under the shortened name the code extends (`a_2`, its view holder `a_2.d_2`; `ExpandableAdapter` is its full
// name). Written from its callers (EntityAdapter, SectionDividerDecoration): groups, each followed by its
// children while it is expanded; a tap on a group expands or collapses it.
package pokercc.android.expandablerecyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class a_2 extends RecyclerView.Adapter<a_2.d_2> {

    /** A row of the list: a group or a child. */
    public abstract static class d_2 extends RecyclerView.ViewHolder {
        public d_2(@NonNull View itemView) {
            super(itemView);
        }
    }

    private static final int GROUP = 1;
    private static final int CHILD = 2;

    private final Set<Integer> expanded = new HashSet<>();
    private RecyclerView list;

    /** A child row's holder. */
    public abstract d_2 V(ViewGroup parent, int viewType);

    /** A group row's holder. */
    public abstract d_2 W(ViewGroup parent, int viewType);

    /** Binds a group row; payloads as RecyclerView hands them. */
    public abstract void S(d_2 holder, int groupPosition, boolean expanded, List<Object> payloads);

    /** Binds a child row. */
    public abstract void R(d_2 holder, int groupPosition, int childPosition, List<Object> payloads);

    /** A shown group was expanded or collapsed (duration: the list's animation). */
    public abstract void a0(d_2 holder, int groupPosition, long duration, boolean expanded);

    /** The number of groups. */
    public abstract int K();

    /** The number of children of a group. */
    public abstract int h(int groupPosition);

    /** Whether rows of this view type are groups. */
    public boolean P(int viewType) {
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
        for (int g = 0; g < K(); g++) n += 1 + (expanded.contains(g) ? h(g) : 0);
        return n;
    }

    /** {group, child} of an adapter position; child -1 for the group's own row. */
    private int[] locate(int position) {
        int at = 0;
        for (int g = 0; g < K(); g++) {
            if (position == at) return new int[]{g, -1};
            int children = expanded.contains(g) ? h(g) : 0;
            if (position <= at + children) return new int[]{g, position - at - 1};
            at += 1 + children;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    private int groupRow(int group) {
        int at = 0;
        for (int g = 0; g < group; g++) at += 1 + (expanded.contains(g) ? h(g) : 0);
        return at;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? GROUP : CHILD;
    }

    @NonNull
    @Override
    public d_2 onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return P(viewType) ? W(parent, viewType) : V(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull d_2 holder, int position) {
        onBindViewHolder(holder, position, Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull d_2 holder, int position, @NonNull List<Object> payloads) {
        int[] at = locate(position);
        if (at[1] >= 0) {
            R(holder, at[0], at[1], payloads);
            return;
        }
        S(holder, at[0], expanded.contains(at[0]), payloads);
        holder.itemView.setOnClickListener(v -> {
            int row = holder.getBindingAdapterPosition();
            if (row != RecyclerView.NO_POSITION) toggle(holder, locate(row)[0]);
        });
    }

    /** Expands a collapsed group, collapses an expanded one. */
    private void toggle(d_2 holder, int group) {
        int row = groupRow(group);
        int children = h(group);
        boolean expand = !expanded.contains(group);
        if (expand) {
            expanded.add(group);
            notifyItemRangeInserted(row + 1, children);
        } else {
            expanded.remove(group);
            notifyItemRangeRemoved(row + 1, children);
        }
        RecyclerView.ItemAnimator animator = list == null ? null : list.getItemAnimator();
        a0(holder, group, animator == null ? 0 : animator.getAddDuration(), expand);
    }
}
