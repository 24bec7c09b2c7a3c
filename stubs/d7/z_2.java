// Stands in for Glide's RecyclableBufferedInputStream under its shortened name (d7.z_2): the real class.
package d7;

import java.io.InputStream;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

public class z_2 extends RecyclableBufferedInputStream {

    public z_2(InputStream in, ArrayPool byteArrayPool) {
        super(in, byteArrayPool);
    }
}
