/*
 * Maps each id to its parent, its children and its expanded flag, and tells the registered
 * observers after each add, expand or collapse.
 */
package treeview;

import android.database.DataSetObserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 Stand-in for the tree-view list library's in-memory tree state manager, under the name the code imports.
 */
public class TocStorage implements TocSink {
    private final Map<Object, Object> parents = new LinkedHashMap<>();
    private final Map<Object, List<Object>> children = new LinkedHashMap<>();
    private final Map<Object, Boolean> expanded = new LinkedHashMap<>();
    private final List<DataSetObserver> observers = new ArrayList<>();

    void add(Object parent, Object id) {
        parents.put(id, parent);
        children.computeIfAbsent(parent, k -> new ArrayList<>()).add(id);
        expanded.put(id, true);
        changed();
    }

    private int level(Object id) {
        int level = 0;
        for (Object p = parents.get(id); p != null; p = parents.get(p)) level++;
        return level;
    }

    private boolean shown(Object id) {
        for (Object p = parents.get(id); p != null; p = parents.get(p)) {
            if (!expanded.getOrDefault(p, false)) return false;
        }
        return parents.containsKey(id);
    }

    @Override
    public TreeNode findNode(Object id) {
        List<Object> kids = children.get(id);
        return new TreeNode(id, level(id), kids != null && !kids.isEmpty(), shown(id), expanded.getOrDefault(id, false));
    }

    @Override
    public void collapseNode(Object id) {
        expanded.put(id, false);
        changed();
    }

    @Override
    public void expandNode(Object id) {
        expanded.put(id, true);
        changed();
    }

    @Override
    public List<Object> getVisibleList() {
        List<Object> out = new ArrayList<>();
        addVisible(null, out);
        return out;
    }

    private void addVisible(Object parent, List<Object> out) {
        List<Object> kids = children.get(parent);
        if (kids == null) return;
        for (Object id : kids) {
            out.add(id);
            if (expanded.getOrDefault(id, false)) addVisible(id, out);
        }
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    private void changed() {
        for (DataSetObserver o : observers) o.onChanged();
    }
}
