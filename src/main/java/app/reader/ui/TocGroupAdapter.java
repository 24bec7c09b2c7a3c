/*
 * Renders table-of-contents group rows for the store book detail screen's tree list. Each row
 * shows the title part of its node's "key#title" string from the id map, in a fixed light-black
 * color. Rows get no click handling here. createGroupView inflates the group layout and hands it
 * to configureGroupView, and bindGroupView calls the base binding only for visible nodes.
 */
package app.reader.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galridex.reader.activity.StoreBookTocDetailActivity;

import treeview.TocSink;
import treeview.TreeListAdapter;
import treeview.TreeNode;

import java.util.HashMap;
import java.util.Map;

import resources.ColorRes;
import resources.IdRes;
import resources.LayoutRes;

public class TocGroupAdapter extends TreeListAdapter {

    private Map titles;
    /**
     * The host activity is kept typed so its Resources can supply the label color.
     */
    private StoreBookTocDetailActivity activity;

    public TocGroupAdapter(
            StoreBookTocDetailActivity hostActivity, TocSink sink, int lineWidth, HashMap hashMap) {
        super(hostActivity, sink, lineWidth);
        this.titles = hashMap;
        this.activity = hostActivity;
    }

    @Override
    public long getItemId(int position) {
        return (Long) this.getNodeId(position);
    }

    @Override
    public View createGroupView(TreeNode node) {
        RelativeLayout headerLayout = (RelativeLayout) getHostActivity().getLayoutInflater().inflate(LayoutRes.toc_list_group, null);
        return configureGroupView(headerLayout,node);
    }

    @Override
    public void bindGroupView(View view, Object obj) {
        Long longValue = (Long) obj;
        TreeNode node = this.getSink().findNode(longValue);
        // Hidden nodes are skipped, so their views keep their earlier contents.
        if (node.isVisible()) {
            super.bindGroupView(view,obj);
        }
    }

    @Override
    public RelativeLayout configureGroupView(View view, TreeNode node) {
        RelativeLayout headerLayout = (RelativeLayout) view;
        final TextView headerLabel = headerLayout.findViewById(IdRes.headerTitle);
        final long id = (Long) node.getId();
        // The text must contain "#". For example, "4-1#Preface" shows "Preface".
        headerLabel.setText(((String) titles.get(id)).split("#")[1]);
        // The color is set on every configure, so each row looks the same no matter which view it
        // reuses.
        headerLabel.setTextColor(activity.getResources().getColor(ColorRes.light_black));
        return headerLayout;
    }

}
