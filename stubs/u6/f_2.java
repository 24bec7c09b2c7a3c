// Stands in for Glide's Key under its shortened name (u6.f_2): the real interface.
package u6;

import com.bumptech.glide.load.Key;

public interface f_2 extends Key {
}
