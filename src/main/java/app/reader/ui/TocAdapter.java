package app.reader.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galridex.reader.activity.FixedFormatReaderActivity;
import com.galridex.reader.activity.PdfReaderActivity;

import treeview.TocSink;
import treeview.TreeListAdapter;
import treeview.TreeNode;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import resources.IdRes;
import resources.LayoutRes;

/**
 * Tree adapter for a book's table of contents in the e-book readers. Each title is "link#label"; a tap
 * opens the entry's link, or reports the entry that is already open as selected. In a sample, the
 * entries outside it are dimmed.
 */
public class TocAdapter extends TreeListAdapter {

    /** The link of the page or section the reader shows. */
    public static String currentChapterKey = "";

    private final Set openNodes;
    private final Map titles;
    private final String readerType;
    private TocListener listener;

    public TocAdapter(Activity hostActivity, Set openNodes, TocSink sink, int lineWidth, HashMap hashMap, String readerType) {
        super(hostActivity, sink, lineWidth);
        this.openNodes = openNodes;
        this.titles = hashMap;
        this.readerType = readerType;
    }

    /**
     * The contents' listener. The fixed-format reader's contents implement it under the other names
     * (onSelectionCleared, onSelectionChanged, isSampleDocument), which the first three hand on to.
     */
    public interface TocListener {
        default void onNodeSelected(String link) {
            onSelectionCleared(link);
        }

        default void onItemOpened(String link) {
            onSelectionChanged(link);
        }

        default boolean isSampleItem(String link) {
            return isSampleDocument(link);
        }

        default void onSelectionCleared(String link) {
        }

        default void onSelectionChanged(String link) {
        }

        default boolean isSampleDocument(String link) {
            return false;
        }
    }

    public void setListener(TocListener listener) {
        this.listener = listener;
    }

    private String link(Object id) {
        return ((String) titles.get(id)).split("#")[0].trim();
    }

    private boolean isSample() {
        return "pdf".equals(readerType) ? PdfReaderActivity.isSample
                : "fixed".equals(readerType) && FixedFormatReaderActivity.isSample;
    }

    @Override
    public long getItemId(int position) {
        return (Long) getNodeId(position);
    }

    @Override
    public View createGroupView(TreeNode node) {
        View view = getHostActivity().getLayoutInflater().inflate(LayoutRes.toc_list_group, null);
        return configureGroupView(view, node);
    }

    @Override
    public RelativeLayout configureGroupView(View view, TreeNode node) {
        RelativeLayout headerLayout = (RelativeLayout) view;
        TextView headerLabel = headerLayout.findViewById(IdRes.headerTitle);
        String link = link(node.getId());
        headerLabel.setText(((String) titles.get(node.getId())).split("#")[1]);
        headerLabel.setTypeface(null, link.equals(currentChapterKey) ? Typeface.BOLD : Typeface.NORMAL);
        headerLabel.setAlpha(isSample() && listener != null && !listener.isSampleItem(link) ? 0.5f : 1f);
        return headerLayout;
    }

    @Override
    public void handleItemClick(View view, Object id) {
        super.handleItemClick(view, id);
        TreeNode node = getSink().findNode(id);
        if (node.isExpanded()) openNodes.add(id); else openNodes.remove(id);
        if (listener == null) return;
        String link = link(id);
        if (link.equals(currentChapterKey)) {
            listener.onNodeSelected(link);
        } else {
            listener.onItemOpened(link);
        }
    }
}
