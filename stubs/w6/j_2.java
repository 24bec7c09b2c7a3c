// Stands in for Glide's DiskCacheStrategy under its shortened name (w6.j_2): each constant holds
// the real strategy and hands on to it.
package w6;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public final class j_2 extends DiskCacheStrategy {

    /** DiskCacheStrategy.ALL */
    public static final j_2 a = new j_2(DiskCacheStrategy.ALL);
    /** DiskCacheStrategy.NONE */
    public static final j_2 b = new j_2(DiskCacheStrategy.NONE);

    private final DiskCacheStrategy strategy;

    private j_2(DiskCacheStrategy strategy) {
        this.strategy = strategy;
    }

    @Override
    public boolean isDataCacheable(DataSource dataSource) {
        return strategy.isDataCacheable(dataSource);
    }

    @Override
    public boolean isResourceCacheable(boolean isFromAlternateCacheKey, DataSource dataSource,
                                       EncodeStrategy encodeStrategy) {
        return strategy.isResourceCacheable(isFromAlternateCacheKey, dataSource, encodeStrategy);
    }

    @Override
    public boolean decodeCachedResource() {
        return strategy.decodeCachedResource();
    }

    @Override
    public boolean decodeCachedData() {
        return strategy.decodeCachedData();
    }
}
