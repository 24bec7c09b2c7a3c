/*
 * Turns a player intent into the media items to play. createMediaItemsFromIntent picks where the
 * addresses come from based on the action. It passes each address to createMediaItem with a suffix
 * that selects that item's extras. For example, VIEW_LIST item 1 reads mime_type_1 and
 * subtitle_uri_1, while a single item reads the bare keys.
 */
package exoplayer;

import android.content.Intent;
import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

/** Reads the media items to play from a player intent: its data (VIEW) or uri_0, uri_1 ... (VIEW_LIST). */
public final class IntentUtil {

    public static final String ACTION_VIEW = "com.google.android.exoplayer.demo.action.VIEW";
    public static final String ACTION_VIEW_LIST = "com.google.android.exoplayer.demo.action.VIEW_LIST";

    private IntentUtil() {
    }

    public static List<MediaItem> createMediaItemsFromIntent(Intent intent) {
        List<MediaItem> items = new ArrayList<>();
        if (ACTION_VIEW_LIST.equals(intent.getAction())) {
            int index = 0;
            // Reading stops at the first missing index. With uri_0 and uri_2 set, only uri_0 is
            // played, and a list intent without uri_0 gives an empty list.
            while (intent.hasExtra("uri_" + index)) {
                items.add(createMediaItem(intent, Uri.parse(intent.getStringExtra("uri_" + index)), "_" + index));
                index++;
            }
        } else if (intent.getData() != null) {
            items.add(createMediaItem(intent, intent.getData(), ""));
        }
        return items;
    }

    private static MediaItem createMediaItem(Intent intent, Uri uri, String suffix) {
        MediaItem.Builder builder = new MediaItem.Builder()
                .setUri(uri)
                .setMimeType(intent.getStringExtra("mime_type" + suffix));
        String subtitleUri = intent.getStringExtra("subtitle_uri" + suffix);
        // A subtitle track is added only when its address extra exists. A missing mime type or
        // language stays null, and the track is marked for default selection.
        if (subtitleUri != null) {
            builder.setSubtitleConfigurations(ImmutableList.of(
                    new MediaItem.SubtitleConfiguration.Builder(Uri.parse(subtitleUri))
                            .setMimeType(intent.getStringExtra("subtitle_mime_type" + suffix))
                            .setLanguage(intent.getStringExtra("subtitle_language" + suffix))
                            .setSelectionFlags(com.google.android.exoplayer2.C.SELECTION_FLAG_DEFAULT)
                            .build()));
        }
        return builder.build();
    }
}
