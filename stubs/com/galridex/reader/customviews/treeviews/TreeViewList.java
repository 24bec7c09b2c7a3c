package com.galridex.reader.customviews.treeviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

import treeview.TreeListAdapter;

/*
 Stand-in for the tree-view list library's list view, under the name the code imports: a ListView whose
 row taps go to its tree adapter.
 */
public class TreeViewList extends ListView {
    private boolean collapsible = true;

    public TreeViewList(Context context) {
        super(context);
    }

    public TreeViewList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
        if (getAdapter() instanceof TreeListAdapter) ((TreeListAdapter) getAdapter()).setCollapsible(collapsible);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof TreeListAdapter) {
            TreeListAdapter tree = (TreeListAdapter) adapter;
            tree.setCollapsible(collapsible);
            setOnItemClickListener((parent, view, position, id) -> tree.handleItemClick(view, tree.getNodeId(position)));
        }
    }
}
