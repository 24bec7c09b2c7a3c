package models;

import android.graphics.drawable.Drawable;

/**
 * One search suggestion: its text, the icon shown beside it, and the id of the item it names
 * (empty for a plain query or a recent search).
 */
public class SearchItem {
    public final String title;
    public final Drawable icon;
    public final String id;

    public SearchItem(String title, Drawable icon) {
        this(title, icon, "");
    }

    public SearchItem(String title, Drawable icon, String id) {
        this.title = title;
        this.icon = icon;
        this.id = id;
    }
}
