// Adapter: ExoPlayer's EventLogger (logs the player's events) under the shortened name ed.m_2.
package ed;

import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.util.EventLogger;

public class m_2 extends EventLogger {

    @SuppressWarnings("deprecation")
    public m_2(MappingTrackSelector trackSelector) {
        super(trackSelector);
    }
}
