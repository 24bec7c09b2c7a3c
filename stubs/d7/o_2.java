// Stands in for Glide's DownsampleStrategy under its shortened name (d7.o_2): the real class.
package d7;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

public abstract class o_2 extends DownsampleStrategy {
}
