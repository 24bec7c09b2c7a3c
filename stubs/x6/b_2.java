// Stands in for Glide's ArrayPool under its shortened name (x6.b_2): the real interface.
package x6;

public interface b_2 extends com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool {
}
