/*
 * Renders table-of-contents group rows for the PDF reader's tree list. Each row's text comes from
 * a map of node id to a "key#title" string. Tapping a row compares the part of the key before the
 * first "-" with the static selectedKey. A match calls onSelectionCleared; otherwise selectedKey
 * is updated and onSelectionChanged receives it. selectedKey is static, so the selection survives
 * a new adapter instance, and setListener must be called before any row is tapped.
 */
package app.reader.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galridex.reader.activity.MainPdfReaderActivity;

import treeview.TocSink;
import treeview.TreeListAdapter;
import treeview.TreeNode;

import java.util.HashMap;
import java.util.Map;

import resources.IdRes;
import resources.LayoutRes;

public class MainTocAdapter extends TreeListAdapter {

    /**
     * Holds the chapter part of the last key selected. It starts empty, so the first tap always
     * counts as a new selection.
     */
    public static String selectedKey = "";

    private Map titles;
    private TocSelectionListener listener;

    public MainTocAdapter(MainPdfReaderActivity hostActivity,
                          TocSink sink, int lineWidth, HashMap hashMap) {
        super(hostActivity, sink, lineWidth);
        this.titles = hashMap;

    }

    public interface TocSelectionListener{
        void onSelectionChanged(String link);

        void onSelectionCleared(String link);
    }

    public void setListener(TocSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public RelativeLayout configureGroupView(View view, TreeNode node) {
        RelativeLayout headerLayout = (RelativeLayout) view;
        final TextView headerLabel = headerLayout.findViewById(IdRes.headerTitle);

        final long id = (Long) node.getId();
        // The stored text must contain "#". For example, "12-3#Introduction" shows "Introduction".
        headerLabel.setText(((String) titles.get(id)).split("#")[1]);

        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = ((String) titles.get(id)).split("#")[0];
              // For example, the key "12-3" compares as "12". Tapping that chapter again passes
              // the literal "no" to onSelectionCleared and leaves selectedKey unchanged.
              if(selectedKey.equals(key.split("-")[0])){
                  listener.onSelectionCleared("no");
              }
              else{
                  selectedKey = key.split("-")[0];
                  listener.onSelectionChanged(selectedKey);
              }

            }
        });

        return headerLayout;
    }


    @Override
    public long getItemId(int position) {
        return (Long) this.getNodeId(position);
    }

    @Override
    public View createGroupView(TreeNode node) {
        RelativeLayout headerLayout = (RelativeLayout) getHostActivity().getLayoutInflater().inflate(LayoutRes.toc_list_group, null);
        return configureGroupView(headerLayout, node);
    }

    @Override
    public void bindGroupView(View view, Object obj) {

        Long longValue = (Long) obj;
        TreeNode node = this.getSink().findNode(longValue);

        // The base class binds only visible nodes. A hidden node's view keeps whatever contents it
        // had before.
        if (node.isVisible()) {
            super.bindGroupView(view, obj);
        }
    }

}
