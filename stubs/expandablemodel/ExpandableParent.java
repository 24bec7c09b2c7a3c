// Stands in for the expandable-RecyclerView library's Parent under its plain name
// (expandablemodel.ExpandableParent); the same type as its shortened name r6.b_2.
package expandablemodel;

public interface ExpandableParent<C> extends r6.b_2<C> {
}
