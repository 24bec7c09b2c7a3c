// Stands in for the expandable-RecyclerView library's Parent (r6.b_2, not served for AndroidX): a
// row that owns child rows.
package r6;

import java.util.List;

public interface b_2<C> {

    List<C> getChildList();

    boolean isInitiallyExpanded();
}
