package treeview;

/*
 Stand-in for the tree-view list library's node info, under the name the code imports: one node of a
 table of contents as the list shows it (its id, depth, whether it has children, is expanded, is shown).
 */
public class TreeNode {
    private final Object id;
    private final int level;
    private final boolean withChildren;
    private final boolean visible;
    private final boolean expanded;

    public TreeNode(Object id, int level, boolean withChildren, boolean visible, boolean expanded) {
        this.id = id;
        this.level = level;
        this.withChildren = withChildren;
        this.visible = visible;
        this.expanded = expanded;
    }

    public Object getId() { return id; }

    public int getLevel() { return level; }

    public boolean isWithChildren() { return withChildren; }

    public boolean isVisible() { return visible; }

    public boolean isExpanded() { return expanded; }
}
