// Adapter: the player intent's media items under the name player.IntentUtil, as ExoPlayer's
// MediaItem; it hands on to exoplayer.IntentUtil.
package player;

import android.content.Intent;

import com.google.android.exoplayer2.MediaItem;

import java.util.ArrayList;
import java.util.List;

import ya.a2_2;

public final class IntentUtil {

    private IntentUtil() {
    }

    public static List<MediaItem> createMediaItemsFromIntent(Intent intent) {
        List<MediaItem> items = new ArrayList<>();
        for (a2_2 item : exoplayer.IntentUtil.createMediaItemsFromIntent(intent)) items.add(item.real);
        return items;
    }
}
