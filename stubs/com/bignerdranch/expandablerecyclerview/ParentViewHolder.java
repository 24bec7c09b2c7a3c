// Stands in for the expandable-RecyclerView library's ParentViewHolder (the served library is built
// on the old support RecyclerView, not AndroidX's): a tap on the row expands or collapses it.
package com.bignerdranch.expandablerecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.model.Parent;

public class ParentViewHolder<P extends Parent<C>, C> extends RecyclerView.ViewHolder {

    ExpandableRecyclerAdapter adapter;
    int parentPosition = -1;

    public ParentViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(v -> {
            if (shouldItemViewClickToggleExpansion()) {
                if (isExpanded()) {
                    collapseView();
                } else {
                    expandView();
                }
            }
        });
    }

    protected void collapseView() {
        if (adapter != null) {
            adapter.collapse(parentPosition);
        }
    }

    protected void expandView() {
        if (adapter != null) {
            adapter.expand(parentPosition);
        }
    }

    public boolean isExpanded() {
        return adapter != null && adapter.isExpanded(parentPosition);
    }

    public boolean shouldItemViewClickToggleExpansion() {
        return true;
    }

    public int getParentAdapterPosition() {
        return parentPosition;
    }
}
