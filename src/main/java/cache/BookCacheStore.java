/*
 * Keeps JSON strings under text keys in one SQLite table and received notifications in another,
 * behind static methods that all reach one lazily created helper. Each public reader or writer
 * builds its key from a fixed prefix and its arguments. It then goes through read, which returns
 * "" for a missing key or a NULL value, or through write, which replaces any row already under
 * that key. Notifications get growing ids on insert and are read back newest first, twenty per
 * page. clearAll empties both tables without dropping them.
 */
package cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * The app's on-device cache: JSON kept under a key (course lists, downloaded and offline books,
 * book tables of contents, course progress) and the received notifications, in one SQLite file.
 * Reads of a missing key give "".
 */
public final class BookCacheStore extends SQLiteOpenHelper {
    private static final String DB_NAME = "book_cache.db";
    private static final int PAGE_SIZE = 20;
    private static BookCacheStore instance;

    private BookCacheStore(Context context) {
        // Schema version 1 is handed to the helper, so onCreate runs only when the database file
        // does not yet exist on the device.
        super(context.getApplicationContext(), DB_NAME, null, 1);
    }

    /**
     * Synchronized so two threads arriving first cannot build two helpers; the constructor keeps
     * the application context, not the caller's activity.
     */
    private static synchronized BookCacheStore get(Context context) {
        if (instance == null) instance = new BookCacheStore(context);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // key is the primary key, so each key has at most one row, which is what lets write's
        // CONFLICT_REPLACE overwrite instead of adding a second row.
        db.execSQL("CREATE TABLE entries (key TEXT PRIMARY KEY, value TEXT)");
        // AUTOINCREMENT ids only grow, so ordering by id gives insertion order, which
        // getNotifications uses to return newest first.
        db.execSQL("CREATE TABLE notifications (id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static String read(Context context, String key) {
        try (Cursor c = get(context).getReadableDatabase().rawQuery("SELECT value FROM entries WHERE key = ?", new String[]{key})) {
            // The cursor is closed by try-with-resources; no row and a NULL value both come back
            // as "", so callers cannot tell a missing key from an empty stored value.
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
        }
    }

    /** Stores the value; returns its row id, -1 on failure. */
    private static long write(Context context, String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        // CONFLICT_REPLACE removes any row with the same key before inserting, so saving one key
        // twice leaves only the later value.
        return get(context).getWritableDatabase().insertWithOnConflict("entries", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void removeEntry(String key, Context context) {
        get(context).getWritableDatabase().delete("entries", "key = ?", new String[]{key});
    }

    public static void deleteEntry(String key, Context context) {
        removeEntry(key, context);
    }

    /**
     * The tables stay in place, so later reads and writes work without onCreate running again.
     */
    public static void clearAll(Context context) {
        SQLiteDatabase db = get(context).getWritableDatabase();
        db.delete("entries", null, null);
        db.delete("notifications", null, null);
    }

    public static String readCourses(String userId, Context context) {
        return read(context, "courses_" + userId);
    }

    public static void saveCourses(String userId, Context context, String json) {
        write(context, "courses_" + userId, json);
    }

    public static String readDownloadedBooks(String key, Context context) {
        return read(context, "downloaded_books_" + key);
    }

    public static void writeDownloadedBooks(String key, Context context, String json) {
        write(context, "downloaded_books_" + key, json);
    }

    public static String readOfflineBooks(String userId, Context context) {
        return read(context, "offline_books_" + userId);
    }

    public static long writeOfflineBooks(String userId, Context context, String json) {
        return write(context, "offline_books_" + userId, json);
    }

    public static String readSubjectBooks(String key, Context context, String subject) {
        // Key example: key "k1" and subject "math" give "subject_books_k1_math".
        return read(context, "subject_books_" + key + "_" + subject);
    }

    /** A book's table of contents (with its "chapterIds"), stored under "<bookId>_toc". */
    public static String readBookToc(String bookId, Context context) {
        return read(context, bookId + "_toc");
    }

    public static String getCachedJson(String bookId, Context context) {
        return readBookToc(bookId, context);
    }

    /** The ids of the books whose contents are cached on this device. */
    public static ArrayList<String> getBookIds(String deviceId, Context context) {
        ArrayList<String> ids = new ArrayList<>();
        try (Cursor c = get(context).getReadableDatabase().rawQuery("SELECT key FROM entries WHERE key LIKE ?", new String[]{"%_toc"})) {
            while (c.moveToNext()) {
                String key = c.getString(0);
                // LIKE takes the underscore for any character, so only keys ending in "_toc" are books.
                if (!key.endsWith("_toc")) continue;
                // Drops the four-character suffix, so "b42_toc" yields "b42"; ids come in the
                // order the query returns them.
                ids.add(key.substring(0, key.length() - "_toc".length()));
            }
        }
        return ids;
    }

    public static void saveCourseProgress(Context context, String userId, String courseId, int percentCompleted) throws JSONException {
        // The percentage is stored as its decimal text, so userId "u1", courseId "c9" and 75 store
        // "75" under "course_progress_u1_c9".
        write(context, "course_progress_" + userId + "_" + courseId, String.valueOf(percentCompleted));
    }

    /** Stores a received notification; returns its id. */
    public static long insertNotification(Context context, String json) {
        ContentValues values = new ContentValues();
        values.put("data", json);
        // insert returns the new row id, or -1 if the insert fails.
        return get(context).getWritableDatabase().insert("notifications", null, values);
    }

    /** A page of the stored notifications, newest first, starting at offset. */
    public static ArrayList<String> getNotifications(Context context, int offset) {
        ArrayList<String> list = new ArrayList<>();
        // offset counts rows, not pages: offset 40 skips the 40 newest rows and returns up to the
        // next 20, still newest first.
        try (Cursor c = get(context).getReadableDatabase().rawQuery("SELECT data FROM notifications ORDER BY id DESC LIMIT ? OFFSET ?",
                new String[]{String.valueOf(PAGE_SIZE), String.valueOf(offset)})) {
            while (c.moveToNext()) list.add(c.getString(0));
        }
        return list;
    }
}
