// Stand-in for the IMA extension's ImaAdsLoader (shortened name eb.c_2), which is not served: it keeps
// the player it is given and loads no ads. b_2 is its Builder.
package eb;

import android.content.Context;

public final class c_2 implements ec.d_2 {

    private ya.s_2 player;

    @Override
    public void b(ya.s_2 player) {
        this.player = player;
    }

    @Override
    public void release() {
        player = null;
    }

    public static final class b_2 {
        public b_2(Context context) {
        }

        /** build */
        public c_2 a() {
            return new c_2();
        }
    }
}
