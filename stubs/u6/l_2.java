// Stands in for Glide's Transformation under its shortened name (u6.l_2): the real interface.
package u6;

import com.bumptech.glide.load.Transformation;

public interface l_2<T> extends Transformation<T> {
}
