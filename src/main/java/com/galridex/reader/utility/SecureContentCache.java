/*
 * Serves content from an extracted package folder of encrypted files, either as streams or as
 * decrypted text. initialize must run first: it sets the static content and cache folders, unzips
 * the .spk archive when the folder is missing, and builds the single instance. The constructor
 * decrypts each file name in the folder to fill fileNames, mapping plain relative paths to on-disk
 * names. Readers look up the disk name, then decrypt the body with AES/CBC, using a key derived
 * from the plain path plus the secret and one shared IV. reset drops the instance and empties the
 * app cache folder.
 */
package com.galridex.reader.utility;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class SecureContentCache {

    /**
     * Set by initialize and cleared by reset. It is public, so it can be read directly as well as
     * through current.
     */
    public static SecureContentCache instance;
    /**
     * Static and shared. initialize sets it before calling the constructor, which lists its files.
     */
    private static File contentDir;
    // Maps decrypted entry names to the encrypted file names on disk
    private static Map fileNames = new HashMap();
    /**
     * Also used as a folder name under cachePath for decrypted videos.
     */
    private String secret;
    /**
     * Set to the app cache folder path by initialize.
     */
    private static String cachePath = "";

    /**
     * Only regular files are mapped; subfolders are skipped. Each name is read as hex and
     * decrypted with defaultKey. Any exception is logged and ends the scan.
     */
    public SecureContentCache(String secret) {
        try {
            this.secret = secret;

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyFromSecret(secret), new IvParameterSpec(Arrays.copyOf(MessageDigest.getInstance("SHA-1").digest(ivBytes()), 16)));

            SecretKeySpec spec = defaultKey();
            File[] files = contentDir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    fileNames.put(decryptFileName(files[i].getName(), spec), files[i].getName());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Per-file key: SHA-1 over the UTF-8 bytes of path + salt + secret, cut to 16 bytes for
     * AES-128. So "toc.json" and "meta.json" get different keys under the same secret.
     */
    private SecretKeySpec keyForPath(String path) {
        byte[] keyBytes = null;
        try {
            String combination = combineWithSalt(path, secret);
            keyBytes = combination.getBytes("UTF-8");
            keyBytes = MessageDigest.getInstance("SHA-1").digest(keyBytes);
            keyBytes = Arrays.copyOf(keyBytes, 16);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e2) {
            e2.printStackTrace();
        }
        return new SecretKeySpec(keyBytes, "AES");
    }

    /**
     * Same derivation as keyForPath. It is reachable from outside through getKeyForName.
     */
    private SecretKeySpec keyForName(String name) {
        byte[] keyBytes = null;
        try {
            String combination = combineWithSalt(name, secret);
            keyBytes = combination.getBytes("UTF-8");
            keyBytes = MessageDigest.getInstance("SHA-1").digest(keyBytes);
            keyBytes = Arrays.copyOf(keyBytes, 16);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e2) {
            e2.printStackTrace();
        }
        return new SecretKeySpec(keyBytes, "AES");
    }

    public SecretKeySpec getKeyForName(String name) {
        return keyForName(name);
    }

    /**
     * Result feeds defaultKey and keyFromSecret.
     */
    public String applySecretPrefix(String secret) {
        String prefix = "PLACEHOLDER_KEY_PREFIX";
        return prefix + secret;
    }

    public String ivSeed() {
        String iv = "PLACEHOLDER_IV_SEED";
        return iv;
    }

    /**
     * Appends the fixed salt and then the secret, so input "a" becomes "a" + salt + secret.
     */
    public String combineWithSalt(String string, String secret) {
        String salt = "PLACEHOLDER_SALT";
        string += salt + secret;
        return string;
    }

    /**
     * Reads this.secret, so it produces the same key bytes as defaultKey.
     */
    private SecretKeySpec keyFromSecret(String secret) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        String ss = applySecretPrefix(this.secret);
        byte[] hashedBytes = ss.getBytes("UTF-8");
        hashedBytes = Arrays.copyOf(MessageDigest.getInstance("SHA-1").digest(hashedBytes), 16);
        SecretKeySpec secretKey = new SecretKeySpec(hashedBytes, "AES");
        return secretKey;
    }

    /**
     * Key for file names only; contents use keyForPath.
     */
    private SecretKeySpec defaultKey() {
        byte[] keyBytes = null;
        try {
            String combination = applySecretPrefix(this.secret);
            keyBytes = combination.getBytes("UTF-8");
            keyBytes = MessageDigest.getInstance("SHA-1").digest(keyBytes);
            keyBytes = Arrays.copyOf(keyBytes, 16);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e2) {
            e2.printStackTrace();
        }
        return new SecretKeySpec(keyBytes, "AES");
    }

    /**
     * Every cipher built by this class takes its IV from here: SHA-1 of the seed, cut to 16 bytes.
     * Returns null if hashing fails.
     */
    public byte[] ivBytes() {
        String iv = ivSeed();
        try {
            byte[] ivBytes = iv.getBytes("UTF-8");
            ivBytes = Arrays.copyOf(MessageDigest.getInstance("SHA-1").digest(ivBytes), 16);
            return ivBytes;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        return null;
    }

    /**
     * Two hex digits per byte, with the high digit shifted left 4 and the low digit added. For
     * example, "0aff" becomes {0x0a, (byte) 0xff}.
     */
    private byte[] hexToBytes(String hexString) {
        int len = hexString.length();
        byte[] bytes = new byte[len / 2];
        for (int i = 0; i < len; i+=2) {
            bytes[i/2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4)
                    + Character.digit(hexString.charAt(i+1), 16));
        }
        return bytes;
    }

    /**
     * Decrypts the whole buffer at once. On any failure, such as a wrong key or bad padding, it
     * returns a zero-length array, so callers get an empty string rather than an exception.
     */
    private byte[] decryptBytes(byte[] bytes, String inPath) throws UnsupportedEncodingException {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyForPath(inPath), new IvParameterSpec(ivBytes()));
            return cipher.doFinal(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            return "".getBytes("UTF-8");
        }
    }

    /**
     * On-disk names are hex ciphertext. Returns null if the name does not decrypt.
     */
    private String decryptFileName(String fileName, SecretKeySpec spec) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, spec, new IvParameterSpec(ivBytes()));
            byte[] decrypted = cipher.doFinal(hexToBytes(fileName));
            return new String(decrypted, "UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public WebResourceResponse getWebResourceResponse(String inPath) {
        return buildResourceResponse(inPath);
    }

    private WebResourceResponse buildResourceResponse(String inPath) {
        // Favicon requests are answered with null, so the WebView gets no response from this cache
        // for them.
        if(inPath.contains("favicon"))
            return null;
        try {
            // Takes the text after the server base URL as the plain path, so base URL +
            // "images/p1.png" gives "images/p1.png". A URL without the base URL throws here and
            // ends as null through the catch.
            String srcPath = inPath.split(ServerUrls.instance.getServerUrl(ServerUrlType.BASE_URL.name()))[1];
            if(fileNames.get(srcPath) == null) {
                return null;
            }
            File file = new File(contentDir, (String) fileNames.get(srcPath));
            if (file.exists()) {
                FileInputStream inputStream = new FileInputStream(file);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, keyForPath(srcPath), new IvParameterSpec(ivBytes()));
                // Decrypts lazily as the WebView reads. The open stream is handed to the response
                // and is not closed here.
                CipherInputStream cipherInputStream = new CipherInputStream(inputStream, cipher);
                WebResourceResponse response = new WebResourceResponse(AppUtils.getMimeType(srcPath), "UTF-8", cipherInputStream);
                return response;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * For srcPath "/data/books/b12/key.dat", the key path is "b12/key.dat". The decrypted bytes go
     * to tem.dat in the files folder, and that file is opened read-only. Each call overwrites the
     * same temp file. The caller closes the result and then calls deleteTempFile. Returns null on
     * failure.
     */
    public RandomAccessFile openDecryptedKeyFile(Context context, String srcPath) {
        String dirPath = srcPath.replace("/key.dat", "");
        String path = dirPath.substring(dirPath.lastIndexOf("/") + 1, dirPath.length());
        RandomAccessFile randomAccessFile = null;
        try {
            File file = new File(srcPath);
            String tempPath = context.getFilesDir().getAbsolutePath() + "/tem.dat";
            File encDecFile = new File(tempPath);
            byte[] encrypted = FileUtils.readFileToByteArray(file);
            byte[] decrypted = decryptBytes(encrypted, path + "/key.dat");
            FileUtils.writeByteArrayToFile(encDecFile, decrypted);
            randomAccessFile = new RandomAccessFile(encDecFile, "r");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return randomAccessFile;
    }

    public void deleteTempFile(Context context) {
        String tempPath = context.getFilesDir().getAbsolutePath() + "/tem.dat";
        File toDelete = new File(tempPath);
        if(toDelete.exists()) {
            toDelete.delete();
        }
    }

    public File getVideoFile(String srcPath) {
        return getDecryptedVideo(srcPath);
    }

    /**
     * A leading slash is stripped to match the map keys. The video is fully decrypted to
     * cachePath/secret/video/ under its second path segment, so "/videos/intro.mp4" becomes
     * intro.mp4 there. Returns null when missing or on failure.
     */
    public File getDecryptedVideo(String srcPath) {
        if(srcPath.startsWith("/"))
            srcPath = srcPath.substring(1, srcPath.length());

        File cacheDir = new File(cachePath + File.separator + secret + File.separator + "video" + File.separator);
        if(!cacheDir.exists())
            cacheDir.mkdirs();
        try {
            File file = new File(contentDir, (String) fileNames.get(srcPath));
            if (file.exists()) {
                FileInputStream inputStream = new FileInputStream(file);
                FileOutputStream outputStream = null;
                try {
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    cipher.init(Cipher.DECRYPT_MODE, keyForPath(srcPath), new IvParameterSpec(ivBytes()));
                    CipherInputStream cipherInputStream = new CipherInputStream(inputStream, cipher);
                    outputStream = new FileOutputStream(cacheDir + File.separator + srcPath.split("/")[1]);
                    AppUtils.copyStream(cipherInputStream, outputStream);
                    // Closing here lets a failure on close reach the catch below; the finally then
                    // only covers the error paths.
                    outputStream.close();
                } finally {
                    IOUtils.closeQuietly(inputStream);
                    IOUtils.closeQuietly(outputStream);
                }
                File toPlay = new File(cacheDir + File.separator + srcPath.split("/")[1]);
                return toPlay;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Checks plain files in the content folder, not fileNames. It prefers index.m3u8 over
     * video.mp4 and returns null when neither exists.
     */
    public Uri getMediaUri(String subpath) {
        File file = new File(contentDir, subpath + File.separator + "index.m3u8");
        if (file.exists()) {
            return Uri.fromFile(file);
        } else {
            file = new File(contentDir, subpath + File.separator + "video.mp4");
            if (file.exists()) {
                return Uri.fromFile(file);
            }
        }
        return null;
    }

    public String readMeta() throws IOException {
        return readMetaJson();
    }

    /**
     * Returns "" when the file is absent. A decrypt failure also yields "".
     */
    public String readMetaJson() throws IOException {
        File file = new File(contentDir, (String) fileNames.get("meta.json"));
        if (file.exists()) {
            byte[] contents = FileUtils.readFileToByteArray(file);
            return new String(decryptBytes(contents, "meta.json"), "UTF-8");
        }
        return "";
    }

    public String readToc() throws IOException {
        return readTocJson();
    }

    public String readTocJson() throws IOException {
        File file = new File(contentDir, (String) fileNames.get("toc.json"));
        if (file.exists()) {
            byte[] contents = FileUtils.readFileToByteArray(file);
            return new String(decryptBytes(contents, "toc.json"), "UTF-8");
        }
        return "";
    }

    public String readDocument(String path) throws IOException {
        return readDocumentXml(path);
    }

    /**
     * The map key and the key path are both "documents/<path>.xml", so "ch1" becomes
     * "documents/ch1.xml".
     */
    public String readDocumentXml(String path) throws IOException {
        File file = new File(contentDir, (String) fileNames.get("documents/" + path + ".xml"));
        if (file.exists()) {
            byte[] contents = FileUtils.readFileToByteArray(file);
            return new String(decryptBytes(contents, "documents/" + path + ".xml"), "UTF-8");
        }
        return "";
    }

    /**
     * Only the first call does work; later calls return the existing instance and ignore their
     * arguments until reset. packagePath may end in ".spk" or not. The folder is the path with
     * ".spk" removed, and the archive is opened either as given or with ".spk" appended.
     */
    public static synchronized SecureContentCache initialize(Context context, String secret, String packagePath) {
        if (instance == null) {
            cachePath = context.getCacheDir().getAbsolutePath();
            String path = packagePath.replace(".spk", "");
            contentDir = new File(path);
            if (!contentDir.exists()) {
                try {
                    ZipFile archive;
                    if(packagePath.endsWith(".spk")) {
                        archive = new ZipFile(new File(packagePath));
                    } else {
                        archive = new ZipFile(new File(packagePath + ".spk"));
                    }
                    extractArchive(archive, packagePath);
                    archive.close();
                } catch (ZipException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            instance = new SecureContentCache(secret);
        }
        return instance;
    }

    public static synchronized SecureContentCache current() {
        return instance;
    }

    /**
     * Each entry is extracted separately, so one failing entry is logged and the rest still
     * extract. The file at downPath is deleted after the loop.
     */
    private static void extractArchive(ZipFile archive, String downPath) {
        File file = new File(downPath);
        downPath = downPath.replace(".spk", "");
        File outputDir = new File(downPath);
        Enumeration<? extends ZipEntry> zipEntries = archive.entries();
        while (zipEntries.hasMoreElements()) {
            ZipEntry entry = zipEntries.nextElement();
            try {
                DownloadUtils.extractEntry(archive, entry, outputDir, downPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        file.delete();
    }

    /**
     * Removes the whole app cache folder, including decrypted videos. Exceptions are swallowed.
     */
    public static void clearCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteRecursively(dir);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Depth-first delete. It stops at the first child that fails and returns false; a plain file
     * goes straight to delete.
     */
    public static boolean deleteRecursively(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * The next initialize call builds a fresh instance.
     */
    public static synchronized void reset(Context context) {
        instance = null;
        clearCache(context);
    }
}
