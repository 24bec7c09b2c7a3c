// Adapter: ExoPlayer's ErrorMessageProvider under the shortened name ed.l_2: a gives the message of
// an error (GraphyStyledPlayerView hands the real player's errors on to it).
package ed;

import android.util.Pair;

public interface l_2<T> {
    Pair<Integer, String> a(T error);
}
