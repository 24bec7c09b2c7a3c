// Stands in for Cloud Firestore's document store (com.google.firebase.firestore): Firestore is not served and
// has no backend here; the stand-ins keep documents in memory for this process.
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Documents by path; a collection's documents are those whose parent path is the collection's. */
final class Store {

    private final Map<String, Map<String, Object>> documents = new LinkedHashMap<>();
    // listeners by the path they watch (a document, or a collection for its documents)
    private final Map<String, List<Runnable>> watchers = new LinkedHashMap<>();

    /** Runs the watcher after each write to the path or, for a collection, to one of its documents. */
    synchronized ListenerRegistration watch(String path, Runnable watcher) {
        watchers.computeIfAbsent(path, k -> new ArrayList<>()).add(watcher);
        return () -> {
            synchronized (Store.this) {
                watchers.get(path).remove(watcher);
            }
        };
    }

    private void changed(String path) {
        List<Runnable> run = new ArrayList<>();
        synchronized (this) {
            for (String watched : new String[] {path, path.substring(0, Math.max(0, path.lastIndexOf('/')))}) {
                if (watchers.containsKey(watched)) run.addAll(watchers.get(watched));
            }
        }
        for (Runnable r : run) r.run();
    }

    void set(String path, Map<String, ?> data, boolean merge) {
        synchronized (this) {
            Map<String, Object> stored = merge && documents.containsKey(path)
                    ? documents.get(path) : new LinkedHashMap<>();
            for (Map.Entry<String, ?> entry : data.entrySet()) {
                Object value = entry.getValue();
                if (value == FieldValue.SERVER_TIMESTAMP) {
                    value = Timestamp.now();
                } else if (value instanceof FieldValue && ((FieldValue) value).increment != null) {
                    Object old = stored.get(entry.getKey());
                    value = (old instanceof Number ? ((Number) old).longValue() : 0L) + ((FieldValue) value).increment;
                }
                stored.put(entry.getKey(), value);
            }
            documents.put(path, stored);
        }
        changed(path);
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
