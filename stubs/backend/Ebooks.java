package stubs.backend;

/*
 Stands in for the servers' e-book side, over the seed's top-level key "ebooks": "books" (each
 with _id, resource id, format reflow/fixed/pdf, title, authors, subject, webUrlId, price, mrp, description,
 a table of contents of sections with their text, and the ids of its free sample sections), "owners" (user id ->
 the resource ids in the user's library) and "activities" (user id -> bookmarks and highlights). The library's
 book lists, the subjects, a book's description, its contents and sections (full for its owners, the sample
 sections for anyone; PDF books as one PDF page per section, written here from the section's text), and the
 reader's bookmarks and highlights, which the user can delete, the devices that hold each book ("devices":
 user id -> resource id -> device ids, limited by the organisation's "downloadsPerBook"), and the store's e-book
 subjects. A PDF book that the user owns downloads as the app's book file (".spk": a zip of metadata.json,
 content.json and each section's PDF page under documents/, encrypted for that user, as PdfFileDecryptManager reads
 it); another book as a zip of toc.json and its pages.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

final class Ebooks {

    private final JsonObject data;

    Ebooks(JsonObject data) {
        this.data = data == null ? new JsonObject() : data;
    }

    private JsonArray books() {
        return Store.arr(data, "books");
    }

    JsonObject byResource(String resourceId) {
        for (JsonElement e : books()) {
            if (Store.str(e.getAsJsonObject(), "resourceId").equals(resourceId)) return e.getAsJsonObject();
        }
        return null;
    }

    JsonObject byWebUrl(String webUrlId) {
        for (JsonElement e : books()) {
            JsonObject b = e.getAsJsonObject();
            if (Store.str(b, "webUrlId").equals(webUrlId) || Store.str(b, "_id").equals(webUrlId)) return b;
        }
        return null;
    }

    boolean owns(JsonObject user, JsonObject book) {
        if (user == null || book == null) return false;
        JsonObject owners = data.has("owners") ? data.getAsJsonObject("owners") : new JsonObject();
        for (JsonElement e : Store.arr(owners, Store.str(user, "_id"))) {
            if (e.getAsString().equals(Store.str(book, "resourceId"))) return true;
        }
        return false;
    }

    /** A library entry of the book as the app reads it: _id and the "galridex:resource" part. */
    private static JsonObject entry(JsonObject b) {
        JsonObject resource = new JsonObject();
        resource.addProperty("id", Store.str(b, "resourceId"));
        resource.addProperty("galridex:format", Store.str(b, "format"));
        resource.addProperty("galridex:title", Store.str(b, "title"));
        JsonObject authors = new JsonObject();
        authors.add("galridex:author", b.get("authors").deepCopy());
        resource.add("galridex:authors", authors);
        JsonObject out = new JsonObject();
        out.addProperty("_id", Store.str(b, "_id"));
        out.addProperty("subject", Store.str(b, "subject"));
        out.addProperty("webUrlId", Store.str(b, "webUrlId"));
        out.add("galridex:resource", resource);
        return out;
    }

    /** The user's books, those whose title holds the search text, a page of them: {"data":{"data":[...],"total"}}. */
    JsonObject library(JsonObject user, String search, int skip, int limit) {
        JsonArray all = new JsonArray();
        for (JsonElement e : books()) {
            JsonObject b = e.getAsJsonObject();
            if (owns(user, b) && Store.str(b, "title").toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT))) all.add(entry(b));
        }
        JsonArray page = new JsonArray();
        for (int i = skip; i < all.size() && page.size() < limit; i++) page.add(all.get(i));
        JsonObject inner = new JsonObject();
        inner.add("data", page);
        inner.addProperty("total", all.size());
        JsonObject out = new JsonObject();
        out.add("data", inner);
        return out;
    }

    /** The subjects of the user's books with their counts: [{"_id":{"subject"},"count"}]. */
    JsonArray circles(JsonObject user) {
        JsonArray out = new JsonArray();
        for (JsonElement e : books()) {
            JsonObject b = e.getAsJsonObject();
            if (!owns(user, b)) continue;
            JsonObject found = null;
            for (JsonElement c : out) {
                if (Store.str(c.getAsJsonObject().getAsJsonObject("_id"), "subject").equals(Store.str(b, "subject"))) found = c.getAsJsonObject();
            }
            if (found == null) {
                found = new JsonObject();
                JsonObject id = new JsonObject();
                id.addProperty("subject", Store.str(b, "subject"));
                found.add("_id", id);
                found.addProperty("count", 0);
                out.add(found);
            }
            found.addProperty("count", found.get("count").getAsInt() + 1);
        }
        return out;
    }

    /** The user's books of one subject: {"data":[...]}. */
    JsonObject subjectBooks(JsonObject user, String subject, int skip, int limit) {
        JsonArray list = new JsonArray();
        int seen = 0;
        for (JsonElement e : books()) {
            JsonObject b = e.getAsJsonObject();
            if (!owns(user, b) || !Store.str(b, "subject").equals(subject)) continue;
            if (seen++ >= skip && list.size() < limit) list.add(entry(b));
        }
        JsonObject out = new JsonObject();
        out.add("data", list);
        return out;
    }

    /** The store's description of a book: {"data":[{title, price, mrp, description, sampleSectionIds, ...}]}. */
    JsonObject description(JsonObject b, JsonObject user) {
        JsonObject item = new JsonObject();
        for (String k : new String[]{"_id", "title", "webUrlId", "description", "publisher"}) item.addProperty(k, Store.str(b, k));
        item.addProperty("type", "eBooks");
        item.addProperty("price", String.valueOf((long) Store.num(b, "price")));
        item.addProperty("mrp", String.valueOf((long) Store.num(b, "mrp")));
        item.addProperty("bookIdExist", Store.str(b, "resourceId"));
        item.addProperty("format", Store.str(b, "format"));
        item.add("sampleSectionIds", Store.arr(b, "sampleSectionIds").deepCopy());
        item.addProperty("inLibrary", owns(user, b));
        JsonArray list = new JsonArray();
        list.add(item);
        JsonObject out = new JsonObject();
        out.add("data", list);
        return out;
    }

    /** The store's e-book categories, one a subject: [{"_id":{"galridex:resource.galridex:filter1"},"title","count"}]; none below a subject. */
    JsonArray storeCategories(JsonObject query) {
        JsonArray out = new JsonArray();
        if (query.has("galridex:resource.galridex:filter1")) return out;
        for (JsonElement e : books()) {
            String subject = Store.str(e.getAsJsonObject(), "subject");
            JsonObject found = null;
            for (JsonElement c : out) if (Store.str(c.getAsJsonObject(), "title").equals(subject)) found = c.getAsJsonObject();
            if (found == null) {
                found = new JsonObject();
                JsonObject id = new JsonObject();
                id.addProperty("galridex:resource.galridex:filter1", subject);
                found.add("_id", id);
                found.addProperty("title", subject);
                found.addProperty("count", 0);
                out.add(found);
            }
            found.addProperty("count", found.get("count").getAsInt() + 1);
        }
        return out;
    }

    /** The devices of the user that hold each book: [{"bookId", "deviceId": [...]}], as the library reads them. */
    JsonArray downloadedBooks(JsonObject user) {
        JsonArray out = new JsonArray();
        JsonObject held = devices(user);
        for (String bookId : held.keySet()) {
            if (held.getAsJsonArray(bookId).size() == 0) continue;
            JsonObject entry = new JsonObject();
            entry.addProperty("bookId", bookId);
            entry.add("deviceId", held.getAsJsonArray(bookId).deepCopy());
            out.add(entry);
        }
        return out;
    }

    /** The device now holds the book; false when the book is on as many other devices as the limit allows. */
    boolean addDevice(JsonObject user, JsonObject b, String deviceId, String limit) {
        JsonObject held = devices(user);
        String bookId = Store.str(b, "resourceId");
        if (!held.has(bookId)) held.add(bookId, new JsonArray());
        JsonArray list = held.getAsJsonArray(bookId);
        for (JsonElement d : list) if (d.getAsString().equals(deviceId)) return true;
        if (!limit.isEmpty() && list.size() >= Integer.parseInt(limit)) return false;
        list.add(deviceId);
        return true;
    }

    /** The device no longer holds the book. */
    void removeDevice(JsonObject user, JsonObject b, String deviceId) {
        JsonArray list = devices(user).getAsJsonArray(Store.str(b, "resourceId"));
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i).getAsString().equals(deviceId)) list.remove(i--);
        }
    }

    private JsonObject devices(JsonObject user) {
        if (!data.has("devices")) data.add("devices", new JsonObject());
        JsonObject all = data.getAsJsonObject("devices");
        String id = Store.str(user, "_id");
        if (!all.has(id)) all.add(id, new JsonObject());
        return all.getAsJsonObject(id);
    }

    /** The book's contents {"toc":[{id,label,branch}], "chapterIds":[...]}: every section id in reading order. */
    JsonObject toc(JsonObject b) {
        JsonArray toc = new JsonArray();
        JsonArray ids = new JsonArray();
        for (JsonElement e : Store.arr(b, "sections")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject t = new JsonObject();
            t.addProperty("id", Store.str(s, "id"));
            t.addProperty("label", Store.str(s, "label"));
            t.add("branch", null);
            toc.add(t);
            ids.add(Store.str(s, "id"));
        }
        JsonObject out = new JsonObject();
        out.add("toc", toc);
        out.add("chapterIds", ids);
        return out;
    }

    boolean isSample(JsonObject b, String sectionId) {
        for (JsonElement e : Store.arr(b, "sampleSectionIds")) if (e.getAsString().equals(sectionId)) return true;
        return false;
    }

    JsonObject section(JsonObject b, String sectionId) {
        for (JsonElement e : Store.arr(b, "sections")) {
            if (Store.str(e.getAsJsonObject(), "id").equals(sectionId)) return e.getAsJsonObject();
        }
        return null;
    }

    /** A section as a web page: its label as the heading, then its text. */
    static String html(JsonObject section) {
        return "<html><body><h1>" + Store.str(section, "label") + "</h1><p>" + Store.str(section, "text") + "</p></body></html>";
    }

    /** A section as a one-page PDF showing its label and text (Helvetica, A5). */
    static byte[] pdf(JsonObject section) {
        String text = (Store.str(section, "label") + ": " + Store.str(section, "text")).replace("\\", "").replace("(", "").replace(")", "");
        String content = "BT /F1 12 Tf 30 540 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 420 595] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
        return out.toByteArray();
    }

    /** The user's activities (kind "bookmark" or "highlight") in one book: {"data":[...]}. */
    JsonObject activities(JsonObject user, String resourceId, String kind) {
        JsonArray list = new JsonArray();
        for (JsonElement e : userActivities(user)) {
            JsonObject a = e.getAsJsonObject();
            if (Store.str(a, "bookId").equals(resourceId) && Store.str(a, "kind").equals(kind)) list.add(a);
        }
        JsonObject out = new JsonObject();
        out.add("data", list);
        return out;
    }

    /** Deletes one of the user's activities; false when the user has none with that id. */
    boolean deleteActivity(JsonObject user, String id) {
        JsonArray list = userActivities(user);
        for (int i = 0; i < list.size(); i++) {
            if (Store.str(list.get(i).getAsJsonObject(), "_id").equals(id)) {
                list.remove(i);
                return true;
            }
        }
        return false;
    }

    private JsonArray userActivities(JsonObject user) {
        if (!data.has("activities")) data.add("activities", new JsonObject());
        JsonObject all = data.getAsJsonObject("activities");
        String id = Store.str(user, "_id");
        if (!all.has(id)) all.add(id, new JsonArray());
        return all.getAsJsonArray(id);
    }

    /**
     * The book file of a reflowable or fixed-format book: a zip of toc.json (the contents) and each section's page
     * under its id, which the library unpacks into the book's folder.
     */
    byte[] pagesFile(JsonObject b) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("toc.json"));
            zip.write(toc(b).get("toc").toString().getBytes(StandardCharsets.UTF_8));
            for (JsonElement e : Store.arr(b, "sections")) {
                zip.putNextEntry(new ZipEntry(Store.str(e.getAsJsonObject(), "id")));
                zip.write(html(e.getAsJsonObject()).getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    /**
     * The book file of a PDF book for its owner: metadata.json ({"galridex:resource": {id, title, documents}}),
     * content.json (the contents tree) and documents/<section id>, each section's page as a PDF encrypted with
     * AES/CBC (a random 16-byte IV, then the cipher text) under SHA-256("<resource id>:<user id>")'s first 16 bytes.
     */
    byte[] bookFile(JsonObject b, JsonObject user) throws IOException, GeneralSecurityException {
        String resourceId = Store.str(b, "resourceId");
        JsonObject resource = new JsonObject();
        resource.addProperty("id", resourceId);
        resource.addProperty("galridex:title", Store.str(b, "title"));
        JsonArray docs = new JsonArray();
        for (JsonElement e : Store.arr(b, "sections")) {
            JsonObject d = new JsonObject();
            d.addProperty("id", Store.str(e.getAsJsonObject(), "id"));
            docs.add(d);
        }
        JsonObject documents = new JsonObject();
        documents.add("galridex:document", docs);
        resource.add("galridex:documents", documents);
        JsonObject metadata = new JsonObject();
        metadata.add("galridex:resource", resource);
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256")
                .digest((resourceId + ":" + Store.str(user, "_id")).getBytes(StandardCharsets.UTF_8)), 16);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("metadata.json"));
            zip.write(metadata.toString().getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("content.json"));
            zip.write(toc(b).get("toc").toString().getBytes(StandardCharsets.UTF_8));
            for (JsonElement e : Store.arr(b, "sections")) {
                byte[] iv = new byte[16];
                new SecureRandom().nextBytes(iv);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
                zip.putNextEntry(new ZipEntry("documents/" + Store.str(e.getAsJsonObject(), "id")));
                zip.write(iv);
                zip.write(cipher.doFinal(pdf(e.getAsJsonObject())));
            }
        }
        return bytes.toByteArray();
    }
}
