package treeview;

/*
 Stand-in for the tree-view list library's tree builder, under the name the code imports: adds the nodes
 of a table of contents to its state manager.
 */
public class TocTree {
    private final TocStorage storage;

    public TocTree(TocStorage storage) {
        this.storage = storage;
    }

    /** A top-level node (the code passes level 0). */
    public void addNode(Object id, int level) {
        storage.add(null, id);
    }

    public void addChildNode(Object parent, Object id) {
        storage.add(parent, id);
    }
}
