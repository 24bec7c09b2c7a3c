package feeds;

import android.content.Context;
import android.content.SharedPreferences;

import com.galridex.reader.entities.RSSItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The blog posts kept on the device (the favourites tab of the blog screen), stored as a JSON array
 * in the app's private preferences.
 */
public final class ArticleStore {
    private static final String PREFS = "article_store";
    private static final String KEY_ITEMS = "blog_items";

    private ArticleStore() {
    }

    /**
     * The stored posts, oldest first; an unreadable store gives an empty list.
     */
    public static ArrayList<RSSItem> loadBlogItems(Context context) {
        ArrayList<RSSItem> items = new ArrayList<>();
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        try {
            JSONArray array = new JSONArray(prefs.getString(KEY_ITEMS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                RSSItem item = new RSSItem();
                item.setId(obj.optString("id"));
                item.setTitle(obj.optString("title"));
                item.setDescription(obj.optString("description"));
                item.setLink(obj.optString("link"));
                item.setPubdate(obj.optString("pubdate"));
                item.setCover(obj.optBoolean("cover"));
                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }
}
