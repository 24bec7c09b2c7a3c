// Stands in for Cloud Firestore's document store (com.google.firebase.firestore): Firestore is not served and
// has no backend here; the stand-ins keep documents in memory for this process.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Documents by path; a collection's documents are those whose parent path is the collection's. */
final class Store {

    private final Map<String, Map<String, Object>> documents = new LinkedHashMap<>();

    synchronized void set(String path, Map<String, Object> data, boolean merge) {
        Map<String, Object> stored = merge && documents.containsKey(path)
                ? documents.get(path) : new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            Object value = entry.getValue() == FieldValue.SERVER_TIMESTAMP ? new Date() : entry.getValue();
            stored.put(entry.getKey(), value);
        }
        documents.put(path, stored);
    }

    synchronized Map<String, Object> get(String path) {
        Map<String, Object> data = documents.get(path);
        return data == null ? null : new LinkedHashMap<>(data);
    }

    synchronized List<String> children(String collectionPath) {
        List<String> paths = new ArrayList<>();
        String prefix = collectionPath + "/";
        for (String path : documents.keySet()) {
            if (path.startsWith(prefix) && path.indexOf('/', prefix.length()) < 0) {
                paths.add(path);
            }
        }
        return paths;
    }
}
