package treeview;

import android.database.DataSetObserver;

import java.util.List;

/*
 Stand-in for the tree-view list library's tree state manager, under the name the code imports: which
 nodes a table of contents has, under which parent, and which are expanded.
 */
public interface TocSink {
    TreeNode findNode(Object id);

    void collapseNode(Object id);

    void expandNode(Object id);

    /** The ids shown, in list order: the roots and the children of expanded nodes. */
    List<Object> getVisibleList();

    void registerDataSetObserver(DataSetObserver observer);
}
