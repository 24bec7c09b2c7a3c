// Stands in for Glide's Option under its shortened name (u6.g_2): the real class is final, so this
// holds one.
package u6;

import com.bumptech.glide.load.Option;

public final class g_2<T> {

    public final Option<T> option;

    public g_2(Option<T> option) {
        this.option = option;
    }
}
