// Stands in for the expandable-RecyclerView library's ChildViewHolder (the served library is built on
// the old support RecyclerView, not AndroidX's).
package com.bignerdranch.expandablerecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ChildViewHolder<C> extends RecyclerView.ViewHolder {

    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}
