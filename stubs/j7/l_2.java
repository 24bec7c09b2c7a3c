// Stands in for Glide's manager Lifecycle under its shortened name (j7.l_2): the real interface.
package j7;

import com.bumptech.glide.manager.Lifecycle;

public interface l_2 extends Lifecycle {
}
