package treeview;

import android.app.Activity;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/*
 Stand-in for the tree-view list library's abstract tree adapter, under the name the code imports: lists
 the shown nodes of a state manager, indents each by its depth and expands or collapses a node on a tap.
 */
public abstract class TreeListAdapter extends BaseAdapter {
    private final Activity hostActivity;
    private final TocSink sink;
    private final int levels;
    private boolean collapsible = true;

    public TreeListAdapter(Activity hostActivity, TocSink sink, int levels) {
        this.hostActivity = hostActivity;
        this.sink = sink;
        this.levels = levels;
        sink.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    public Activity getHostActivity() { return hostActivity; }

    public TocSink getSink() { return sink; }

    public void setCollapsible(boolean collapsible) { this.collapsible = collapsible; }

    public Object getNodeId(int position) { return sink.getVisibleList().get(position); }

    @Override
    public int getCount() { return sink.getVisibleList().size(); }

    @Override
    public Object getItem(int position) { return getNodeId(position); }

    @Override
    public long getItemId(int position) { return position; }

    public abstract View createGroupView(TreeNode node);

    public abstract View configureGroupView(View view, TreeNode node);

    /** Indents the row by its node's depth. */
    public void bindGroupView(View view, Object id) {
        TreeNode node = sink.findNode(id);
        int step = (int) (16 * hostActivity.getResources().getDisplayMetrics().density);
        view.setPadding(step * Math.min(node.getLevel(), Math.max(levels, 1)), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object id = getNodeId(position);
        TreeNode node = sink.findNode(id);
        View view = convertView == null ? createGroupView(node) : configureGroupView(convertView, node);
        bindGroupView(view, id);
        return view;
    }

    /** A tap on a row: a node with children opens or closes. */
    public void handleItemClick(View view, Object id) {
        TreeNode node = sink.findNode(id);
        if (collapsible && node.isWithChildren()) {
            if (node.isExpanded()) sink.collapseNode(id); else sink.expandNode(id);
        }
    }
}
