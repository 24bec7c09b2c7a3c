// Stand-in for ExoPlayer's client-side AdsLoader (shortened name ec.d_2) as the IMA extension gives
// it; the extension is not served, so no loader shows ads: adsLoader() has none, and the content plays.
package ec;

import com.google.android.exoplayer2.source.ads.AdsLoader;

public interface d_2 {

    /** setPlayer */
    void b(ya.s_2 player);

    void release();

    /** The real ads loader this one stands for: none without the IMA extension. */
    default AdsLoader adsLoader() {
        return null;
    }
}
