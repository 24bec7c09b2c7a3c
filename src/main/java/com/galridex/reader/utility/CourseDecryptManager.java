/*
 * Finds the files of a downloaded course under one root, either a plain directory or a
 * storage-access DocumentFile tree, and hands out their text, paths, URIs and streams. Path-based
 * managers come from getInstance, which caches one per courseId@path in a shared map and records
 * the latest as the static instance; document-based managers are built fresh on each call. The
 * private helpers file, doc, exists, open and uri resolve a folder and file name against whichever
 * root is set, with the document root taking precedence. Item metadata flows through readText into
 * itemJson for the password and download flag. Separately, encrypt and decrypt seal short strings
 * with AES-GCM under a random key created on first use and kept in private shared preferences.
 */
package com.galridex.reader.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Base64;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import androidx.documentfile.provider.DocumentFile;

import com.galridex.applicationlevel.ApplicationLevel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;


/**
 * Reads a downloaded course from its folder on the device, and seals/unseals short secrets.
 *
 * A course folder holds "course.json" and one folder per item or assessment: "item.json" (the
 * item's resource JSON, with "p" for a PDF's password and "allowDownload"), the item's file
 * ("content.pdf", "content.mp4", "content.mp3", or any named resource) and, for assessments,
 * "assessment.json". Secrets (stored passwords) are sealed with AES-GCM under a key made once per
 * installation; a value that was not sealed here is returned as it is.
 */
public class CourseDecryptManager {
    /**
     * Name of the preferences file that holds the Base64 key; if it changes, a new key is made, so
     * values sealed earlier fail to unseal and decrypt returns them unchanged.
     */
    private static final String PREFS = "course_vault";
    /**
     * Keyed by "courseId@coursePath" and only touched inside the synchronized getInstance and
     * clearInstances.
     */
    private static final Map<String, CourseDecryptManager> instances = new HashMap<>();

    /** The manager of the last course opened by path, for screens that reuse it. */
    public static CourseDecryptManager instance;

    private final String courseId;
    /**
     * Factory-built managers set at most one root; with neither, exists is false and uri is null,
     * so reads give "" and only sealing is useful.
     */
    private final File courseDir;
    private final DocumentFile courseDoc;

    /**
     * Leaves both roots null, so this manager only serves encrypt and decrypt.
     */
    public CourseDecryptManager() {
        this(null, (File) null, null);
    }

    private CourseDecryptManager(String courseId, File courseDir, DocumentFile courseDoc) {
        this.courseId = courseId;
        this.courseDir = courseDir;
        this.courseDoc = courseDoc;
    }

    // ---- opening a course ----

    public static synchronized CourseDecryptManager getInstance(String courseId, String coursePath) {
        // For example, id "c1" and path "/sd/c1" give "c1@/sd/c1", so the same path under another
        // id gets its own manager.
        String key = courseId + "@" + coursePath;
        CourseDecryptManager m = instances.get(key);
        if (m == null) {
            m = new CourseDecryptManager(courseId, new File(coursePath), null);
            instances.put(key, m);
        }
        // Set on cache hits too, so instance always follows the most recent lookup.
        instance = m;
        return m;
    }

    /**
     * This and the next four path factories all delegate to getInstance and share its cache.
     */
    public static CourseDecryptManager fromPath(String courseId, String coursePath) {
        return getInstance(courseId, coursePath);
    }

    public static CourseDecryptManager forPath(String courseId, String coursePath) {
        return getInstance(courseId, coursePath);
    }

    public static CourseDecryptManager create(String courseId, String coursePath) {
        return getInstance(courseId, coursePath);
    }

    public static CourseDecryptManager createFromPath(String courseId, String coursePath) {
        return getInstance(courseId, coursePath);
    }

    public static CourseDecryptManager createForPath(String courseId, String coursePath) {
        return getInstance(courseId, coursePath);
    }

    /** A course kept in a user-picked (storage access) folder. */
    public static CourseDecryptManager create(Context context, String courseId, DocumentFile courseDir) {
        // Builds a new manager on every call; neither the cache nor instance is touched, so
        // clearInstances has no effect on it.
        return new CourseDecryptManager(courseId, null, courseDir);
    }

    public static CourseDecryptManager createForDocument(Context context, String courseId, DocumentFile courseDir) {
        return create(context, courseId, courseDir);
    }

    /** As create, for a course folder that was found (null throws). */
    public static CourseDecryptManager forDocument(Context context, String courseId, DocumentFile courseDir) {
        return create(context, courseId, Objects.requireNonNull(courseDir));
    }

    public static CourseDecryptManager fromDocument(Context context, String courseId, DocumentFile courseDir) {
        return create(context, courseId, Objects.requireNonNull(courseDir));
    }

    public static CourseDecryptManager fromDocumentFile(Context context, String courseId, DocumentFile courseDir) {
        return fromDocument(context, courseId, courseDir);
    }

    /** Forgets the open courses (a screen that opened them is closing). */
    public static synchronized void clearInstances(Context context) {
        // Managers already handed out keep working; later lookups just build new ones.
        instances.clear();
        instance = null;
    }

    // ---- course files ----

    private File file(String folder, String name) {
        // A null folder means the course root; for example, ("item7", "content.pdf") resolves to
        // courseDir/item7/content.pdf.
        return new File(folder == null ? courseDir : new File(courseDir, folder), name);
    }

    private DocumentFile doc(String folder, String name) {
        // findFile matches by display name, and a missing folder yields null instead of throwing.
        DocumentFile dir = folder == null ? courseDoc : courseDoc.findFile(folder);
        return dir == null ? null : dir.findFile(name);
    }

    private boolean exists(String folder, String name) {
        // The document root wins over courseDir when both are set.
        if (courseDoc != null) return doc(folder, name) != null;
        return courseDir != null && file(folder, name).exists();
    }

    private InputStream open(String folder, String name) throws IOException {
        if (courseDoc != null) {
            DocumentFile d = doc(folder, name);
            // Callers normally check exists first; this covers a file that vanished in between,
            // and the message names the folder and file.
            if (d == null) throw new IOException("not downloaded: " + folder + "/" + name);
            return ApplicationLevel.getInstance().getContentResolver().openInputStream(d.getUri());
        }
        // A missing file surfaces as FileNotFoundException from the stream constructor.
        return new FileInputStream(file(folder, name));
    }

    private Uri uri(String folder, String name) {
        if (courseDoc != null) {
            DocumentFile d = doc(folder, name);
            return d == null ? null : d.getUri();
        }
        return courseDir == null ? null : Uri.fromFile(file(folder, name));
    }

    /** A text file of the course, or "" when it is not there. */
    private String readText(String folder, String name) throws IOException {
        // A missing file is reported as "", which callers such as itemJson treat as absent.
        if (!exists(folder, name)) return "";
        try (InputStream in = open(folder, name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            AppUtility.copyStream(in, out);
            return out.toString("UTF-8");
        }
    }

    private JSONObject itemJson(String itemId) {
        try {
            String text = readText(itemId, "item.json");
            // Unreadable or malformed item.json becomes an empty object, so getPassword then gives
            // "" and isDownloadAllowed gives false.
            return text.isEmpty() ? new JSONObject() : new JSONObject(text);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public String readCourseJson(String courseId) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        // The argument does not choose the course; the manager's own root supplies course.json.
        return readText(null, "course.json");
    }

    public String readItemJson(String itemId) throws IOException {
        return readText(itemId, "item.json");
    }

    public String readMetadata(String itemId) throws IOException {
        return readItemJson(itemId);
    }

    public String getPdfJson(String itemId) throws IOException {
        return readItemJson(itemId);
    }

    public String getVideoJson(String itemId) throws IOException {
        return readItemJson(itemId);
    }

    public String getPdfMetadata(String itemId) throws IOException {
        return readItemJson(itemId);
    }

    public String getMediaMetadata(String itemId) throws IOException {
        return readItemJson(itemId);
    }

    public String readAssessment(String assessmentId) throws IOException {
        return readText(assessmentId, "assessment.json");
    }

    /** The item's password ("p" in its metadata, else its resource's password). */
    public String getPassword(String itemId) {
        JSONObject item = itemJson(itemId);
        // has is true even for an empty "p", so then the resource password is not consulted.
        if (item.has("p")) return item.optString("p");
        JSONObject resource = item.optJSONObject("galridex:resource");
        return resource == null ? "" : resource.optString("galridex:password", "");
    }

    public boolean isDownloadAllowed(String itemId) {
        // Defaults to false when the flag or item.json is missing.
        return itemJson(itemId).optBoolean("allowDownload", false);
    }

    public String getPdfPath(String itemId) {
        // Under a document root, a missing file turns the null URI into the text "null".
        return courseDoc != null ? String.valueOf(uri(itemId, "content.pdf")) : file(itemId, "content.pdf").getAbsolutePath();
    }

    /** The path of the item's file, whatever its kind. */
    public String getFilePath(String itemId) {
        // Checked in this order and the first present wins, so a folder with both content.pdf and
        // content.mp4 gives the PDF.
        for (String name : new String[]{"content.pdf", "content.mp4", "content.mp3"}) {
            if (exists(itemId, name)) return courseDoc != null ? String.valueOf(uri(itemId, name)) : file(itemId, name).getAbsolutePath();
        }
        // With none of the three present, the PDF location is returned anyway.
        return getPdfPath(itemId);
    }

    public Uri getVideoUri(String itemId) {
        return uri(itemId, "content.mp4");
    }

    public Uri getAudioUri(String itemId) {
        // Falls back to the video URI when no content.mp3 exists.
        return exists(itemId, "content.mp3") ? uri(itemId, "content.mp3") : getVideoUri(itemId);
    }

    /** A file of a downloaded item, answered to a web view's request for it. */
    public WebResourceResponse decryptResource(String url, String itemId, String fileName)
            throws IOException, NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException {
        // A file that is not downloaded gives a null response.
        if (!exists(itemId, fileName)) return null;
        // For example, "page.HTML" yields extension "HTML", lowercased to "html" and mapped to
        // text/html; unknown extensions fall back to application/octet-stream.
        String ext = MimeTypeMap.getFileExtensionFromUrl(fileName);
        String mime = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase(Locale.ROOT));
        // The open stream is handed to the response unclosed, and the encoding is always given as
        // UTF-8.
        return new WebResourceResponse(mime == null ? "application/octet-stream" : mime, "UTF-8", open(itemId, fileName));
    }

    public WebResourceResponse decryptResponse(String url, String assessmentId, String fileName)
            throws IOException, NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException {
        return decryptResource(url, assessmentId, fileName);
    }

    public WebResourceResponse getDecryptedResponse(String url, String assessmentId, String fileName)
            throws IOException, NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException {
        return decryptResource(url, assessmentId, fileName);
    }

    // ---- sealed secrets ----

    private static SecretKeySpec key() {
        // Read from preferences on every seal and unseal.
        SharedPreferences prefs = ApplicationLevel.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String stored = prefs.getString("key", null);
        if (stored == null) {
            // 16 random bytes make an AES-128 key.
            byte[] k = new byte[16];
            new SecureRandom().nextBytes(k);
            stored = Base64.encodeToString(k, Base64.NO_WRAP);
            // commit writes synchronously, so the key is stored before any value sealed with it is
            // returned.
            prefs.edit().putString("key", stored).commit();
        }
        return new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
    }

    /** Seals a secret for storing; null stays null. */
    public String encrypt(String plain) {
        if (plain == null) return null;
        try {
            // A fresh 12-byte IV per call makes equal secrets seal to different text.
            byte[] iv = new byte[12];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // Layout is IV then ciphertext with its 16-byte tag; for example, a 5-byte secret
            // gives 12 + 5 + 16 = 33 bytes, or 44 Base64 characters.
            byte[] out = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Crypto failures are rethrown unchecked, so callers need no checked-exception
            // handling.
            throw new IllegalStateException(e);
        }
    }

    /** Unseals a secret sealed by encrypt; any other value is returned as it is. */
    public String decrypt(String value) {
        if (value == null || value.isEmpty()) return value;
        try {
            byte[] in = Base64.decode(value, Base64.NO_WRAP);
            // Anything no longer than IV plus tag (28 bytes) cannot be a sealed value here and is
            // returned as given.
            if (in.length <= 12 + 16) return value;
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The IV is read from the first 12 bytes, matching the layout encrypt writes.
            cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, in, 0, 12));
            return new String(cipher.doFinal(in, 12, in.length - 12), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            return value;
        }
    }
}
