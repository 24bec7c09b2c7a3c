package com.galridex.reader.utility;

import android.content.Context;

import com.galridex.applicationlevel.ApplicationLevel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads a downloaded PDF book (".spk"). The file is a zip archive:
 * "metadata.json" (the book's resource: {"galridex:resource": {"galridex:title", "galridex:documents":
 * {"galridex:document": [{"id"}]}}}), "content.json" (its table of contents, an array of
 * {"id", "label", "branch"}) and one entry "documents/&lt;id&gt;" per page: the page's PDF, encrypted with
 * AES/CBC/PKCS5 (a 16-byte IV, then the cipher text) under the first 16 bytes of
 * SHA-256("&lt;book id&gt;:&lt;user id&gt;"), so a file opens only for the user it was downloaded for.
 */
public class PdfFileDecryptManager {

    private static PdfFileDecryptManager current;

    private final String bookId;
    private final File file;
    private ZipFile archive;

    private PdfFileDecryptManager(String bookId, File file) {
        this.bookId = bookId;
        this.file = file;
    }

    /** The manager of the book at path; the one opened before it is closed. */
    public static synchronized PdfFileDecryptManager open(Context context, String bookId, String path) {
        clear(context);
        current = new PdfFileDecryptManager(bookId, new File(path));
        return current;
    }

    /** Closes the book opened last. */
    public static synchronized void clear(Context context) {
        if (current != null && current.archive != null) {
            try {
                current.archive.close();
            } catch (IOException ignored) {
            }
        }
        current = null;
    }

    private synchronized byte[] read(String name) throws IOException {
        if (archive == null) archive = new ZipFile(file);
        ZipEntry entry = archive.getEntry(name);
        if (entry == null) throw new IOException("not in the book: " + name);
        try (InputStream in = archive.getInputStream(entry)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            AppUtility.copyStream(in, out);
            return out.toByteArray();
        }
    }

    /** The table of contents (JSON array). */
    public String readContent() throws IOException {
        return new String(read("content.json"), StandardCharsets.UTF_8);
    }

    public String readMetadata() throws IOException {
        return new String(read("metadata.json"), StandardCharsets.UTF_8);
    }

    /** The PDF of one page of the book. */
    public byte[] decryptDocument(String documentId) throws IOException, GeneralSecurityException {
        byte[] sealed = read("documents/" + documentId);
        String userId = ApplicationLevel.getInstance().getUserId().trim();
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256")
                .digest((bookId + ":" + userId).getBytes(StandardCharsets.UTF_8)), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(sealed, 0, 16));
        return cipher.doFinal(sealed, 16, sealed.length - 16);
    }
}
