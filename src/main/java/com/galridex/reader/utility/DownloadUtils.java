/*
 * Static helpers for downloaded course content on Android. Many methods share one piece of state:
 * a JSON string kept by SessionUtility that maps keys of the form userId-recordingId to objects
 * holding "download_id" and "status". The methods that change it parse the whole string, edit it
 * and write it back whole, and an empty string stands for no entries. downloadAndExtract fetches a
 * zip over HTTPS, writes it to disk, unpacks each entry through extractEntry and returns what
 * CourseDecryptManager.decrypt gives for the unpacked folder. The rest resolve the download
 * directory, delete files, read free storage space and format byte counts.
 */
package com.galridex.reader.utility;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.galridex.applicationlevel.ApplicationLevel;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.commons.io.IOUtils;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DownloadUtils {

    /**
     * Counts entries whose status is DOWNLOADING, PROCESSING, QUEUED or PAUSED and returns true as
     * soon as the third is found. For example, two DOWNLOADING plus one PAUSED gives true, while
     * entries with any other status, such as DOWNLOADED, never count.
     */
    public static boolean isQueueFull(SessionUtility sessionUtility){
        String liveClassDownloadJson = sessionUtility.getLiveClassDownloadJson();

        // An empty string means no entries, so the queue cannot be full.
        if(liveClassDownloadJson.isEmpty()) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(liveClassDownloadJson);
            int total = 0;
            for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
                String key = it.next();
                // getString throws JSONException when an entry has no "status". The catch below
                // then ends the scan and the method answers false, even if some entries were
                // already counted.
                String status = jsonObject.getJSONObject(key).getString("status");
                if(status.equals("DOWNLOADING")
                        || status.equals("PROCESSING")
                        || status.equals("QUEUED")
                        || status.equals("PAUSED")) {
                    total+=1;
                    if(total>=3){
                        return true;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Copies in 1 KB chunks until read returns -1, and FileOutputStream replaces any existing
     * content of the file. Only the output stream is closed here, so the caller must close the
     * input.
     */
    private static void copyStreamToFile(InputStream is, File file) throws IOException {
        try (FileOutputStream os = new FileOutputStream(file)) {
            int read;
            byte[] bytes = new byte[1024];
            while ((read = is.read(bytes)) != -1) {
                os.write(bytes, 0, read);
            }
        }
    }

    private static void ensureDirectory(File directory) {
        if (directory.exists()) return;
        // mkdirs creates missing parents too. When it returns false the failure becomes an
        // unchecked RuntimeException, which inside downloadAndExtract ends the extraction through
        // its catch.
        if (!directory.mkdirs()) throw new RuntimeException("Can not create dir " + directory);
    }

    /**
     * Deletes the direct children of <download dir>/<user directory>/path whose names contain
     * pattern as a plain substring. Null or empty arguments return early, so an empty pattern
     * cannot match every file.
     */
    public static void deleteMatchingFiles(String path, String pattern, Context context) {
        if (path == null || path.isEmpty() || pattern == null || pattern.isEmpty()) {
            return;
        }

        ApplicationLevel applicationLevel = ApplicationLevel.getInstance();
        String directoryPath = DownloadUtils.getDownloadDirectory(context) + "/" + applicationLevel.getUserDirectoryName() + "/" + path;
        File directory = new File(directoryPath);

        if (directory.isDirectory()) {
            // listFiles returns null when the directory cannot be read, hence the null check.
            // Subdirectories are not searched, and a matching subdirectory is removed only if it
            // is empty, since File.delete fails otherwise.
            File[] files = directory.listFiles();

            if (files != null) {
                for (File file : files) {
                    if (file.getName().contains(pattern)) {
                        try {
                            boolean deleted = file.delete();
                            if (deleted) {
                                Log.d("File", "Deleted file: " + file.getAbsolutePath());
                            } else {
                                Log.e("File", "Error deleting file: " + file.getAbsolutePath());
                            }
                        } catch (Exception e) {
                            Log.d("File", "Exception occured");
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on the calling thread and blocks through the whole transfer, extraction and decryption.
     * Any exception is caught and the method returns null; this includes a destination path
     * without a '/', a failed connection or a rejected zip entry. Otherwise it returns the decrypt
     * result.
     */
    public static String downloadAndExtract(Context context, String sourceUrl, String destinationPath, String key, String additionalData) {
        String output = null;

        HttpsURLConnection httpsURLConnection = null;
        InputStream inputStream = null;
        ZipFile zipFile = null;
        try {
            URL url = new URL(sourceUrl);
            httpsURLConnection = (HttpsURLConnection) url.openConnection();

            // Only the connect timeout is set, to 5000 ms. getInputStream throws an IOException
            // for an HTTP error status, which lands in the catch below.
            httpsURLConnection.setConnectTimeout(5 * 1000);
            httpsURLConnection.setRequestMethod("GET");
            httpsURLConnection.setRequestProperty("Accept-Charset", "UTF-8");
            // Each host name is checked by verifyHostname, which also runs the platform's default
            // verifier.
            httpsURLConnection.setHostnameVerifier((hostname, sslSession) -> verifyHostname(hostname, sslSession));
            httpsURLConnection.connect();
            inputStream = httpsURLConnection.getInputStream();

            File zip = new File(destinationPath);

            // The parent is everything before the last '/', so destinationPath must contain one;
            // e.g. "/d/u/c/m/a.zip" gives "/d/u/c/m".
            String parentPath = destinationPath.substring(0, destinationPath.lastIndexOf("/"));
            File parent = new File(parentPath);
            if (!parent.exists()) parent.mkdirs();

            // The whole response goes to disk before ZipFile opens it, because ZipFile reads from
            // a file, not from a stream.
            copyStreamToFile(inputStream, zip);

            zipFile = new ZipFile(zip);
            String unzipLocation = destinationPath.substring(0, destinationPath.lastIndexOf('/'));

            File destDir = new File(unzipLocation);
            // courseId and userId each cut one more segment off unzipLocation. For
            // "/d/u/c/m/a.zip" they become "/d/u/c" and "/d/u", and "/d/u" is what
            // setDownloadBasePath receives.
            String courseId = unzipLocation.substring(0, unzipLocation.lastIndexOf('/'));
            String userId = courseId.substring(0, courseId.lastIndexOf('/'));
            SessionUtility sessionUtility = SessionUtility.getInstance(context);
            sessionUtility.setDownloadBasePath(userId, "");
            Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
            // Entries are extracted in the zip's order. The first entry that fails extractEntry's
            // path check or its write stops the loop, and entries already written stay on disk.
            while (zipEntries.hasMoreElements()) {
                extractEntry(zipFile, zipEntries.nextElement(), destDir, unzipLocation);
            }

            // The zip is deleted only on success; if an entry fails, the partial zip stays
            // behind.
            zip.delete();

            // The unzip folder is reused as the decryption root, so this runs only after every
            // entry has been extracted.
            CourseDecryptManager downloadMediaManager = CourseDecryptManager.getInstance(key, destinationPath.substring(0, destinationPath.lastIndexOf('/')));
            output = downloadMediaManager.decrypt(additionalData);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleanup runs on success and failure alike. Each close has its own catch, so a
            // failing close does not skip the steps after it.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
            if (httpsURLConnection != null) httpsURLConnection.disconnect();
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }
        }
        return output;
    }

    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Divides by 1024 with integer division up to three times and keeps only the whole part. So
     * 1535 gives "1 KB", and 5,000,000 gives 4882 and then "4 MB". Values under 1024 get no unit.
     */
    public static String formatBytes(long bytes) {
        String retStr = "";
        String unit=null;
        if (bytes >= 1024) {// Convert to KB
            bytes /= 1024;
            unit = " KB";
            if (bytes >= 1024) {// Convert to MB
                bytes /= 1024;
                unit = " MB";
            }
            // This test sees the value already divided for MB and can only pass after the MB step,
            // so a KB value never jumps straight to GB.
            if (bytes >= 1024) {// Convert to GB
                bytes /= 1024;
                unit = " GB";
            }
        }


        StringBuilder aBuffer = new StringBuilder(Long.toString(bytes));

        // Inserts a comma before each group of three digits from the right, e.g. "5120" becomes
        // "5,120". Four-digit results appear for counts of 1000 to 1023 in any unit, or for large
        // GB values.
        for(int i = aBuffer.length() - 3; i > 0; i -= 3)
            aBuffer.insert(i, ',');

        if(unit !=  null) {
            aBuffer.append(unit);
        }
        retStr = aBuffer.toString();
        return retStr;
    }

    /** The most the user's downloads may take, in bytes: the organisation's "maxStorageSizeMb" setting, 2 GB when unset. */
    public static long getMaxStorageSize(SessionUtility session) {
        // The 1024L factors make the product a long. In int arithmetic, 2048 MB would be 2^31
        // bytes and overflow.
        return session.getIntSetting("maxStorageSizeMb", 2048) * 1024L * 1024L;
    }

    /**
     * Free space on the primary external storage, computed as available blocks times block size,
     * both long. Returns 0 when that storage is not mounted.
     */
    public static long getAvailableBytes() {
        long availableBytes=0;

        if (isExternalStorageMounted()) {
            File pathAvailable = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(pathAvailable.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            availableBytes = (availableBlocks*blockSize); // Show in bytes
        }

        return availableBytes;
    }

    /**
     * Same computation as getAvailableBytes, formatted by formatBytes. Returns an empty string
     * when the storage is not mounted.
     */
    public static String getAvailableSpaceFormatted() {
        String availableSpace="";
        if (isExternalStorageMounted()) {
            File pathAvailable = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(pathAvailable.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            availableSpace = DownloadUtils.formatBytes(availableBlocks*blockSize);
        }

        return availableSpace;
    }

    /**
     * A non-empty base path saved in SessionUtility wins. Otherwise the default directory is
     * computed again on each call.
     */
    public static String getDownloadDirectory(Context context){
        SessionUtility sessionUtility= SessionUtility.getInstance(context);
        String downloadPath= sessionUtility.getDownloadBasePath("");
        if(downloadPath!=null&&!downloadPath.isEmpty())
            return downloadPath;
        return getDefaultDownloadDirectory(context);
    }

    /**
     * Looks up the key userId-recordingId. Returns -1 for no entries, an unknown key, unparsable
     * JSON or a missing "download_id".
     */
    public static int getDownloadId(SessionUtility sessionUtility, String userId, String recordingId){
        String liveClassDownloadJson = sessionUtility.getLiveClassDownloadJson();

        if(liveClassDownloadJson.isEmpty())return -1;
        try {
            JSONObject jsonObject = new JSONObject(liveClassDownloadJson);
            String key = userId + "-" + recordingId;
            if(jsonObject.has(key)){
                JSONObject jsonObject1 = jsonObject.getJSONObject(key);
                return jsonObject1.getInt("download_id");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Same lookup as getDownloadId but returns the "status" string, with "NONE" for every miss or
     * parse error.
     */
    public static String getDownloadStatus(SessionUtility sessionUtility, String userId, String recordingId){
        String liveClassDownloadJson = sessionUtility.getLiveClassDownloadJson();

        if(liveClassDownloadJson.isEmpty())return "NONE";
        try {
            JSONObject jsonObject = new JSONObject(liveClassDownloadJson);
            String key = userId + "-" + recordingId;
            if(jsonObject.has(key)){
                JSONObject jsonObject1 = jsonObject.getJSONObject(key);
                return jsonObject1.getString("status");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "NONE";
    }

    /**
     * Counts all keys whatever their status, finished entries included. An empty or unparsable
     * string gives 0.
     */
    public static int getDownloadCount(SessionUtility sessionUtility){
        String liveClassDownloadJson = sessionUtility.getLiveClassDownloadJson();
        int count=0;

        if(liveClassDownloadJson.isEmpty())return count;
        try {
            JSONObject jsonObject = new JSONObject(liveClassDownloadJson);
            for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
                it.next();
                count+=1;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Uses the first app-specific external files directory when external storage is mounted,
     * otherwise internal storage. It then appends "Download" (Environment.DIRECTORY_DOWNLOADS) or
     * ".Download", depending on isNewDownloadPath.
     */
    private static String getDefaultDownloadDirectory(Context context) {
        String downloadBasePath = "";

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            downloadBasePath = ContextCompat.getExternalFilesDirs(context.getApplicationContext(), null)[0].getAbsolutePath();
        } else {
            downloadBasePath = context.getApplicationContext().getFilesDir().getAbsolutePath();
        }

        SessionUtility sessionUtility = SessionUtility.getInstance(context);

        String lastDirectory = !sessionUtility.isNewDownloadPath() ? Environment.DIRECTORY_DOWNLOADS : ".Download";

        downloadBasePath = downloadBasePath + File.separator + lastDirectory;

        return downloadBasePath;
    }

    /**
     * Unlike isQueueFull, only DOWNLOADING and PROCESSING count here, so QUEUED or PAUSED entries
     * alone give false.
     */
    public static boolean isDownloading(SessionUtility sessionUtility){
        String liveClassDownloadJson = sessionUtility.getLiveClassDownloadJson();

        if(liveClassDownloadJson.isEmpty()) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(liveClassDownloadJson);
            for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
                String key = it.next();
                String status = jsonObject.getJSONObject(key).getString("status");
                if(status.equals("DOWNLOADING")
                        || status.equals("PROCESSING")) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Reads coursetoc.json from the course folder, a JSON object mapping item keys to status
     * strings. Each item marked "downloaded" is recorded as DOWNLOADED with download id -1.
     */
    public static void markDownloadedFromToc(Context context, String courseId){

        String downloadBasePath = DownloadUtils.getDownloadDirectory(context);
        ApplicationLevel applicationLevel = ApplicationLevel.getInstance();
        String targetPath = downloadBasePath + "/" + applicationLevel.getUserDirectoryName() + "/" + courseId;

        File f = new File(targetPath);
        if (f.exists()) {
            File tocFile = new File(f, "coursetoc.json");
            if (tocFile.exists()) {
                try {

                    byte[] bytes;
                    try (FileInputStream tocIn = new FileInputStream(tocFile)) {
                        bytes = IOUtils.toByteArray(tocIn);
                    }
                    JSONObject obj = new JSONObject (
                            new String(bytes, StandardCharsets.UTF_8));
                    Iterator<String> iterator = obj.keys();
                    while (iterator.hasNext()){
                        String key = iterator.next();
                        String status = obj.getString(key);
                        if(status.equals("downloaded")){
                            // courseId fills the userId parameter, so the stored key is
                            // courseId-itemKey; e.g. course "c9" and item "r1" give "c9-r1".
                            DownloadUtils.updateDownloadEntry(SessionUtility.getInstance(context), courseId, key, "DOWNLOADED", -1);
                        }
                    }
                    // Deleting the file means each import happens once. If reading or parsing
                    // throws, the jump to the catch skips this line and the file stays for the
                    // next call.
                    tocFile.delete();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }

    private static boolean verifyHostname(String hostname, SSLSession sslSession) {
        String url = ServerUrls.Companion.getServerUrl(ServerUrlType.BASE_URL.name());
        return url.contains(hostname)
                && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
    }

    /**
     * Removes the key if present and writes the result back. When no keys remain it stores ""
     * instead of "{}", which keeps the empty-string test the other methods use for no entries.
     */
    public static void removeDownloadEntry(SessionUtility sessionUtility, String userId, String recordingId) {
        String liveClassDownloadJson = sessionUtility.getLiveClassDownloadJson();

        if(liveClassDownloadJson.isEmpty())return;
        try {
            JSONObject jsonObject = new JSONObject(liveClassDownloadJson);
            String key = userId + "-" + recordingId;
            if(jsonObject.has(key)){
                jsonObject.remove(key);
            }
            boolean isEmpty = !jsonObject.keys().hasNext();
            if(isEmpty){
                sessionUtility.setLiveClassDownloadJson("");
            }else {
                sessionUtility.setLiveClassDownloadJson(jsonObject.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Creates the entry only when the key is absent. An existing key is left unchanged and nothing
     * is written, so changing a status or id needs updateDownloadEntry.
     */
    public static void addDownloadEntry(SessionUtility sessionUtility, String userId, String recordingId, String status, int downloadId) {
        String liveClassDownloadJson = sessionUtility.getLiveClassDownloadJson();

        try {
            JSONObject jsonObject;

            if(liveClassDownloadJson.isEmpty()){
                jsonObject = new JSONObject();
            }else {
                jsonObject = new JSONObject(liveClassDownloadJson);
            }

            String key = userId + "-" + recordingId;
            if(!jsonObject.has(key)) {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("download_id", downloadId);
                jsonObject1.put("status", status);
                jsonObject.put(key, jsonObject1);
                sessionUtility.setLiveClassDownloadJson(jsonObject.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rejects any entry whose resolved path leaves the destination, such as names containing
     * "../". The check is a string prefix test on the destination path followed by a separator.
     */
    public static void extractEntry(ZipFile zipFile, ZipEntry zipEntry, File destDir, String canonicalDestPath ) throws IOException {
        // A directory entry may resolve to the destination itself. A file entry must resolve
        // strictly below it, past a separator.
        if (zipEntry.isDirectory()) {
            File dir = new File(destDir, zipEntry.getName());
            String canonicalPath = dir.getCanonicalPath();
            if (!canonicalPath.equals(canonicalDestPath)
                    && !canonicalPath.startsWith(canonicalDestPath + File.separator)) {
                throw new SecurityException(
                        "security exception while unzipping");
            }
            DownloadUtils.ensureDirectory(dir);
        } else {
            File file = new File(destDir, zipEntry.getName());

            String canonicalPath = file.getCanonicalPath();
            if (!canonicalPath.startsWith(canonicalDestPath + File.separator)) {
                throw new SecurityException(
                        "security exception while unzipping");
            }
            // Creates parent folders for files whose directory entries are absent or come later in
            // the zip.
            if (!file.getParentFile().exists()) {
                DownloadUtils.ensureDirectory(file.getParentFile());
            }
            // Try-with-resources closes all three streams, in reverse order, even if copying
            // fails.
            try (InputStream in = zipFile.getInputStream(zipEntry);
                 BufferedInputStream bin = new BufferedInputStream(in);
                 OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {

                AppUtility.copyStream(bin, out);
            }

        }
    }

    /**
     * Creates the key if it is absent; otherwise overwrites "download_id" and "status" and keeps
     * other fields such as "recording_id". An empty string starts a new object.
     */
    public static void updateDownloadEntry(SessionUtility sessionUtility, String userId, String recordingId, String status, int downloadId) {
        String liveClassDownloadJson = sessionUtility.getLiveClassDownloadJson();

        try {
            JSONObject jsonObject;

            if(liveClassDownloadJson.isEmpty()){
                jsonObject = new JSONObject();
            }else {
                jsonObject = new JSONObject(liveClassDownloadJson);
            }

            String key = userId + "-" + recordingId;
            JSONObject jsonObject1;
            if(jsonObject.has(key)) {
                jsonObject1 = jsonObject.getJSONObject(key);
            }else {
                jsonObject1 = new JSONObject();
            }
            jsonObject1.put("download_id", downloadId);
            jsonObject1.put("status", status);
            jsonObject.put(key, jsonObject1);
            sessionUtility.setLiveClassDownloadJson(jsonObject.toString());



        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores newRecordingId as a "recording_id" field inside the entry. The key keeps the old
     * recordingId, so later lookups must still use it. Nothing is written when the key is absent.
     */
    public static void setRecordingId(SessionUtility sessionUtility, String userId, String recordingId, String newRecordingId) {
        String liveClassDownloadJson = sessionUtility.getLiveClassDownloadJson();

        try {
            JSONObject jsonObject;

            if(liveClassDownloadJson.isEmpty()){
                jsonObject = new JSONObject();
            }else {
                jsonObject = new JSONObject(liveClassDownloadJson);
            }

            String key = userId + "-" + recordingId;
            if(jsonObject.has(key)){
                JSONObject jsonObject1 = jsonObject.getJSONObject(key);
                jsonObject1.put("recording_id", newRecordingId);
                jsonObject.put(key, jsonObject1);
                sessionUtility.setLiveClassDownloadJson(jsonObject.toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
