// Adapter: ExoPlayer's DefaultTrackSelector under the shortened name bd.l_2; d_2 is its Parameters
// (n0 reads them from a bundle, c() builds upon them), e_2 the Parameters.Builder of a context.
package bd;

import android.content.Context;
import android.os.Bundle;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public class l_2 extends DefaultTrackSelector {

    public l_2(Context context) {
        super(context);
    }

    public static final class d_2 {
        /** Parameters.CREATOR */
        public static final Creator n0 = new Creator();

        public final DefaultTrackSelector.Parameters real;

        public d_2(DefaultTrackSelector.Parameters real) {
            this.real = real;
        }

        /** buildUpon */
        public ParametersBuilder c() { return new ParametersBuilder(real.buildUpon()); }

        public Bundle toBundle() { return real.toBundle(); }
    }

    public static final class Creator {
        /** fromBundle */
        public Object a(Bundle bundle) {
            return new d_2(DefaultTrackSelector.Parameters.CREATOR.fromBundle(bundle));
        }
    }

    /** Parameters.Builder */
    public static class ParametersBuilder {
        final DefaultTrackSelector.Parameters.Builder builder;

        ParametersBuilder(DefaultTrackSelector.Parameters.Builder builder) { this.builder = builder; }

        /** setForceLowestBitrate */
        public ParametersBuilder F(boolean force) { builder.setForceLowestBitrate(force); return this; }

        /** setForceHighestSupportedBitrate */
        public ParametersBuilder E(boolean force) { builder.setForceHighestSupportedBitrate(force); return this; }

        /** the largest video height to select */
        public ParametersBuilder G(int maxVideoHeight) {
            builder.setMaxVideoSize(Integer.MAX_VALUE, maxVideoHeight);
            return this;
        }

        /** build */
        public d_2 z() { return new d_2(builder.build()); }
    }

    public static final class e_2 extends ParametersBuilder {
        public e_2(Context context) {
            super(new DefaultTrackSelector.Parameters.Builder(context));
        }
    }
}
