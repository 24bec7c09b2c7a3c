// Adapter: ExoPlayer's RenderersFactory under the shortened name ya.q3_2 (the default renderers).
package ya;

import android.content.Context;

import com.google.android.exoplayer2.DefaultRenderersFactory;

public class q3_2 extends DefaultRenderersFactory {

    public q3_2(Context context) {
        super(context);
    }
}
